/*
 * Handles the vpnreloadconfig command, which takes no arguments and, for players, needs the
 * vpn.command permission. The config file is reloaded from disk first, and then Main.reloadconfig
 * copies the values into the static settings. If the order were swapped, the statics would get
 * stale values. When DebugMessages is on after the reload, the settings and the Join cache size
 * are printed to stdout and a test line is broadcast.
 */
package bungee.eu.proxychecker.commands;

import bungee.eu.proxychecker.Main;
import bungee.eu.proxychecker.listener.Join;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class reloadconfig extends Command {

	public reloadconfig(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		// Any argument is rejected with the usage line, and this happens before the permission
		// check is reached.
		if(!(args.length == 0)){
			sender.sendMessage(new TextComponent("/vpn reloadconfig"));
			return;
		}
		if(sender instanceof ProxiedPlayer)
			if(!sender.hasPermission("vpn.command")){
				sender.sendMessage(new TextComponent("Du hast keine berechtigung auf diesen befehl!"));
				return;
			}
		Main.getFileManager().getConfigFile().reloadConfig();
		Main.reloadconfig();
		sender.sendMessage(new TextComponent("Config wurde erfolgreich reloaded...."));
		// This reads the freshly reloaded flag, so enabling debug in the file takes effect on this
		// same reload.
		if(Main.DebugMessages){
			System.out.println("AllowProvider are loaded in a ArrayList..:" + Main.AllowProviders.size());
			
			System.out.println("-----{DEBUG-MESSAGE}-----");
			System.out.println(" ");
			System.out.println("AllowJoinMaxToLevel:" + Main.AllowJoinMaxToLevel);
			System.out.println("DebugMessages:" + Main.DebugMessages);
			System.out.println("Admin_Notify:" + Main.Admin_Notify);
			System.out.println("Player_Notify:" + Main.Player_Notify);
			System.out.println("MaxIpsPerClient:" + Main.MaxIpsPerClient);
			System.out.println("Admin_Notify_Message:" + Main.Admin_Notify_Message);
			System.out.println("Player_Notify_Message:" + Main.Player_Notify_Message);
			System.out.println("Punishment:" + Main.Punishment);
			System.out.println("MaxIpsPerClient_Message:" + Main.MaxIpsPerClient_Message);
			System.out.println("cache size:  " + Join.chache.size());
			System.out.println("-----{DEBUG-MESSAGE}-----");
			// broadcast sends the message to every connected player, not just to the sender.
			Main.getInstance().getProxy().broadcast(new TextComponent("§6§lTESTOOOOOSTEROOO"));
		}
	}

}
