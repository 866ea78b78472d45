/*
 * Console-only command that kicks one named online player, passing the player and
 * Main.betterantibotMessage plus an extra line to Functions.sendKickPlayer. Player senders are
 * refused first, then the argument count is checked, and a name with no online match gets an error
 * instead of a kick.
 */
package spigot.eu.proxychecker.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import spigot.eu.proxychecker.Main;
import spigot.eu.proxychecker.utils.Functions;

public class PlayerKick implements CommandExecutor {

	Functions f = new Functions();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Any Player sender is refused; the console and other non-player senders continue.
		if( sender instanceof Player) {
			sender.sendMessage("Only Console can Execute this command....");
			return false;
		}

		// Zero arguments or more than one both end in the same usage message; only exactly one
		// name leads to a kick.
		if (args.length == 0) {
			sender.sendMessage(Main.verwendung("/" + label + " <player>"));
			return false;
		} else if (args.length == 1) {

			Player target = Bukkit.getPlayerExact(args[0]);

			if (target == null) {
				sender.sendMessage(
						Main.commandprefix(label, "§c'§f" + args[0].toLowerCase() + "§c'§4 is not online!"));
				return false;
			}
			
			// The appended second line uses & colour codes, unlike the § codes in the other
			// messages of this file.
			f.sendKickPlayer(target,  Main.betterantibotMessage + "\n&7&ohttps://www.spigotmc.org/resources/vpn-blocker-proxy-detection-anti-bot.97689/");

		} else {
			sender.sendMessage(Main.verwendung("/" + label + " <player>"));
			return false;
		}

		return true;
	}

}
