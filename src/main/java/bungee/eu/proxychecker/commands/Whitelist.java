/*
 * Handles the vpnwhitelist command, which lists, adds or removes players on a whitelist kept as
 * UUID strings under the VpnWhitelist config key. For add and remove, the typed name is resolved
 * to a UUID through UUIDFetcher. Inside that callback the code reads the stored list, changes it,
 * writes it back, saves the file and calls loadAllowWhite. All replies for add and remove are sent
 * from the callbacks, not directly from execute.
 */
package bungee.eu.proxychecker.commands;

import bungee.eu.proxychecker.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

import spigot.eu.proxychecker.utils.UUIDFetcher;

public class Whitelist extends Command {

	public Whitelist(String name) {
		super(name);
	}

	@Override
	public void execute(final CommandSender sender, final String[] args) {
		// Only players are checked for the permission, so the console can always run the command.
		if (sender instanceof ProxiedPlayer) {
			if (!sender.hasPermission("vpn.command")) {
				sender.sendMessage(new TextComponent("Keine berechtigung für diesen befehl!"));
				return;
			}
		}

		// Only one or two arguments are accepted, and any other count gets the usage line.
		if (args.length == 0 || args.length > 2) {
			sender.sendMessage(new TextComponent("/vpnwhitelist (add|remove|list) <player>"));
			return;
		}

		// With a single argument only "list" does anything, so for example "/vpnwhitelist add"
		// returns without any reply.
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("list")) {
				Configuration cfg = Main.getFileManager().getConfigFile().getConfig();
				List<String> whitelisted = new ArrayList<String>();
				if (!(cfg.get("VpnWhitelist") == null)) {
					whitelisted = cfg.getStringList("VpnWhitelist");
				}
				if (whitelisted.isEmpty()) {
					sender.sendMessage(new TextComponent("Es stehen keine Spieler auf der Whitelist."));
					return;
				}
				sender.sendMessage(new TextComponent("Spieler auf der VpnWhitelist: "));
				// One name lookup runs per entry, and a UUID whose lookup yields null is left out
				// of the listing without any message.
				for (String word : whitelisted) {
					// A malformed entry makes fromString throw, which stops the listing at that
					// point.
					UUID uuid = UUID.fromString(word);
					UUIDFetcher.getName(uuid, new UUIDFetcher.Consumer<String>() {
						@Override
						public void accept(String playerName) {
							if (playerName != null){
								sender.sendMessage(new TextComponent("§e" +playerName));
							}
						}
					});
				}
			}
			return;
		}
		if(args.length == 2){
			if(args[0].equalsIgnoreCase("add")){
				if(args[1] == null){
					sender.sendMessage(new TextComponent("Du musst einen Spieler namen hinzufügen."));
					return;
				}
				// A null UUID from the fetcher means the name could not be resolved, which is
				// handled by the else branch below.
				UUIDFetcher.getUUID(args[1], new UUIDFetcher.Consumer<UUID>(){
					@Override
					public void accept(UUID uuid) {
						if(uuid != null){
							UUID toAdd = uuid;
							Configuration cfg = Main.getFileManager().getConfigFile().getConfig();
							List<String> whitelist = new ArrayList<String>();
							if(!(cfg.get("VpnWhitelist") == null)){
								whitelist = cfg.getStringList("VpnWhitelist");
							}
							for(String word : whitelist){
								// The duplicate check ignores case, so an entry stored as
								// upper-case hex still counts as the same UUID.
								if(word.equalsIgnoreCase(toAdd.toString())){
									sender.sendMessage(new TextComponent("Der Spieler steht bereits auf der Whitelist"));
									return;
								}
							}
							// The new UUID is appended, written back into the config, and saved to
							// disk before loadAllowWhite is called.
							whitelist.add(toAdd.toString());
							cfg.set("VpnWhitelist", whitelist);
							Main.getFileManager().getConfigFile().saveConfig();
							Main.getFileManager().getConfigFile().loadAllowWhite();
							sender.sendMessage(new TextComponent("uuid: " + toAdd.toString() + " wurde zur whitelist hinzugefügt."));
						} else {
						// Since args is final, the callback can still reach args[1] and echo the
						// name exactly as it was typed.
						sender.sendMessage(new TextComponent("Der Spieler %player% exestiert nicht".replace("%player%", args[1])));
						}
					}
				});
			}else if(args[0].equalsIgnoreCase("remove")){
				if(args[1] == null){
					sender.sendMessage(new TextComponent("Du musst einen Spieler namen hinzufügen."));
					return;
				}
				UUIDFetcher.getUUID(args[1], new UUIDFetcher.Consumer<UUID>(){
					@Override
					public void accept(UUID uuid) {
						if(uuid == null){
							sender.sendMessage(new TextComponent("Der Spieler %player% exestiert nicht".replace("%player%", args[1])));
						}else {
							Configuration cfg = Main.getFileManager().getConfigFile().getConfig();
							List<String> whitelist = new ArrayList<String>();
							UUID toRemove = uuid;
							if(!(cfg.get("VpnWhitelist") == null)){
								whitelist = cfg.getStringList("VpnWhitelist");
							}
							// contains compares case-sensitively, unlike the duplicate check in
							// add, so an entry stored in a different case reports as not listed.
							if(!(whitelist.contains(toRemove.toString()))){
								sender.sendMessage(new TextComponent("Dieser Spieler ist nicht in der Whitelist."));
								return;
							}
							// After removal the same set, save and loadAllowWhite sequence as in
							// add keeps the file and the loaded state matched.
							whitelist.remove(toRemove.toString());
							cfg.set("VpnWhitelist", whitelist);
							Main.getFileManager().getConfigFile().saveConfig();
							Main.getFileManager().getConfigFile().loadAllowWhite();
							sender.sendMessage(new TextComponent("Player: " + toRemove.toString() + " wurde aus der whitelist entfernt."));
						}
					}
				});
			}else sender.sendMessage(new TextComponent("/vpnwhitelist (add|remove|list) <player>"));
		}else sender.sendMessage(new TextComponent("/vpnwhitelist (add|remove|list) <player>"));
	}

}
