/*
 * Handles two commands: checkplayer reports an online player's proxy level, IP and hostname, and
 * vpnsettings opens a 36-slot chest view of the current plugin settings. For checkplayer, a level
 * already cached in PlayerJoin.chacheip under the player's IP is printed at once. Otherwise
 * asyncT.getReply gets a callback and the URL built for that IP; the callback parses the reply,
 * prints the report and stores the level in the same cache. vpnsettings reads static flags from
 * Main and level items from InvEvent. It puts the opening admin's name in PlayerJoin.config, and
 * while that list is non-empty every other admin is turned away.
 */
package spigot.eu.proxychecker.commands;

import java.net.MalformedURLException;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import spigot.eu.proxychecker.Main;
import spigot.eu.proxychecker.listener.InvEvent;
import spigot.eu.proxychecker.listener.PlayerJoin;
import spigot.eu.proxychecker.utils.Functions;
import spigot.eu.proxychecker.utils.ItemCreator;
import spigot.eu.proxychecker.utils.asyncT;

public class CheckPlayer implements CommandExecutor {

	Functions f = new Functions();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Both commands share this executor, so the registered command name, not the typed label,
		// picks the branch; the label only appears in messages.
		if (cmd.getName().equalsIgnoreCase("checkplayer")) {

			// Ops pass this check even without the vpn.command permission.
			if (sender.isOp() || sender.hasPermission("vpn.command")) {
				if (args.length == 0) {
					sender.sendMessage(Main.verwendung("/" + label.toLowerCase() + " <player>"));
					return false;
				}
				// Exactly one argument runs the lookup; two or more skip this block and reach the
				// usage message below.
				if (args.length == 1) {
					Player target = Bukkit.getPlayer(args[0]);

					// A name that matches no online player gets an error before any IP is read
					// from target.
					if (target == null) {
						sender.sendMessage(
								Main.commandprefix(label, "§c'§f" + args[0].toLowerCase() + "§c'§4 is not online!"));
						return false;
					}

					// Cached proxy level for this IP: answer without a new lookup
					if (PlayerJoin.chacheip.get(f.getIP(target)) != null) {
						// Whatever integer is stored for this IP is printed as-is, including 100
						// if an unparsed reply was cached earlier.
						int x = PlayerJoin.chacheip.get(f.getIP(target));
						sender.sendMessage(Main.header(label.toUpperCase()));
						sender.sendMessage("§7Playername: §a" + target.getName());
						sender.sendMessage("§7UUID: §a" + target.getUniqueId().toString());
						sender.sendMessage("§7Proxy-Level: §c" + x + "");
						sender.sendMessage("§7IP: §c" + f.getIP(target));
						// getHostName may trigger a reverse DNS lookup when the address was
						// created from a raw IP.
						sender.sendMessage("§7Hostname: §c" + target.getAddress().getHostName());
						sender.sendMessage("");
						sender.sendMessage(Main.header(label.toUpperCase()));
						return true;
					}

					try {
						// For an uncached IP the report is printed only from inside this callback,
						// which uses the sender, label and target captured from the enclosing
						// call.
						asyncT.getReply(new asyncT.Consumer<String>() {

							@SuppressWarnings("unlikely-arg-type")
							@Override
							public void accept(String string) {

								// Levels 0-4 are valid answers, anything else is treated as an error (100)
								int x = 0;
								// The match ignores case but not spaces, so "3" gives level 3
								// while " 3" or a text message gives 100 and that text is echoed
								// as an error.
								if (string.equalsIgnoreCase("0")) {
									x = 0;
								} else if (string.equalsIgnoreCase("1")) {
									x = 1;
								} else if (string.equalsIgnoreCase("2")) {
									x = 2;
								} else if (string.equalsIgnoreCase("3")) {
									x = 3;
								} else if (string.equalsIgnoreCase("4")) {
									x = 4;
								} else {
									x = 100;
								}
								sender.sendMessage(Main.header(label.toUpperCase()));
								if (x == 100) {
									// The raw reply is shown in full so the sender can see what
									// came back instead of a level.
									sender.sendMessage("§4§lERROR: §5" + string);
									sender.sendMessage("§2§lTIPP§8: §f§lTry this: /" + label.toLowerCase() + " <player>");
								} else {
									sender.sendMessage("§7Playername: §a" + target.getName());
									sender.sendMessage("§7UUID: §a" + target.getUniqueId().toString());
									sender.sendMessage("§7Proxy-Level: §c" + x + "");
									sender.sendMessage("§7IP: §c" + f.getIP(target));
									sender.sendMessage("§7Hostname: §c" + target.getAddress().getHostName());
								}
								sender.sendMessage("");
								sender.sendMessage(Main.header(label.toUpperCase()));

								// Only the first level per IP is kept: a level 0-4 is stored when
								// the key is absent, so later checks for that IP take the cached
								// path above; an error (100) is not stored, so the next check asks again.
								if (x != 100 && !PlayerJoin.chacheip.containsKey(f.getIP(target))) {
									PlayerJoin.chacheip.put(f.getIP(target), x);
								}
							}
						}, f.getUrl(f.getIP(target)));
					} catch (MalformedURLException e) {
						// A malformed URL only prints a stack trace; the sender gets no message.
						e.printStackTrace();
					}

				}

				if (args.length > 1) {
					sender.sendMessage(Main.verwendung("/" + label + " <player>"));
					return false;
				}

			} else {
				sender.sendMessage(Main.commandprefix(label, "§cYou are not authorized for this command!"));
				return false;
			}

		} else if (cmd.getName().equalsIgnoreCase("vpnsettings")) {

			// 9 * 4 gives 36 slots, indexes 0-35, so slots 10-17 and 19-26 are columns 1-8 of the
			// second and third rows; the first and fourth rows and column 0 stay filler.
			Inventory inv = Bukkit.createInventory(null, 9 * 4, "§a§lVPN Detection - Settings");

			// AIR is the filler, so unused slots appear empty.
			ItemStack Placeholder = new ItemCreator().material(Material.AIR).build();

			ItemStack msg_aftercheck = new ItemCreator().material(Material.PAPER)
					.displayName("§6§lSetting - Player-Notify")
					.lore(Arrays.asList("", "§7§oTells the player that he has been inizialized by the system", "",
							"§5§lTo enable, set the settings to true", ""))
					.build();

			ItemStack msg_admin_playerjoinOnProxy = new ItemCreator().material(Material.PAPER)
					.displayName("§6§lSetting - Admin-Notify")
					.lore(Arrays.asList("", "§7§oTell the people who have the rights",
							"§7§oThat the player <*Player*> is joined with the ProxyLevel <0-4>.", "",
							"§5§lTo enable, set the settings to true", ""))
					.build();

			ItemStack settings_AllowOnlyJoin_0_1_2_3_4 = new ItemCreator().material(Material.PAPER)
					.displayName("§6§lSetting - AllowJoinMaxToLevel")
					.lore(Arrays.asList("", "§7§oHere you can set from which level the", "§7§oplayer should be Freezed or have chat ban.",
							"§7§oExamp: Set level: 1 then you can do with", "§7§oLevel 1 & 0 on the server what you set.",
							"", "§7§oBy default the player will be chat banned and Freezed.",
							"§5§lTo enable this, set the settings to true.", ""))
					.build();

			ItemStack settings_send_PlayerChat = new ItemCreator().material(Material.PAPER)
					.displayName("§6§lSetting - Playersendchat")
					.lore(Arrays.asList("", "§7§oYou can set here if the player is joined", "§7§owith a proxy then he may not write in the chat!", "",
							"§5§lTo enable, set the settings to true", ""))
					.build();
			
			ItemStack settings_FreezPlayerIfHasAProxy = new ItemCreator().material(Material.PAPER)
					.displayName("§6§lSetting - FreezPlayer")
					.lore(Arrays.asList("", "§7§oHere the player is not allowed to move from", "§7§othe current location if he is joined with a proxy.", "",
							"§5§lTo enable, set the settings to true", ""))
					.build();
			
			
			ItemStack settings_punishment = new ItemCreator().material(Material.PAPER)
					.displayName("§6§lSetting - Punishment")
					.lore(Arrays.asList("", "§7§oThis setting does what you specified in the config.", "§7§oe.g. kick a player and tell him that he should turn off his proxy.", "",
							"§5§lTo enable, set the settings to true", ""))
					.build();
			
			ItemStack settings_betterAntiBot = new ItemCreator().material(Material.PAPER)
					.displayName("§6§lSetting - BetterAntiBot")
					.lore(Arrays.asList("", "§7§oBetterAntibot is simply a setting to stop spamming the "
							, "§7§ochat with kick messages, the kicked proxy bots are now displayed"
							, "§7§ovia an actionbar... Try it :=)!", ""
							, "§eMessages changeable in config!", "§5§lTo enable, set the settings to true", ""))
					.build();
			
			ItemStack settings_MaxIP = new ItemCreator().material(Material.PAPER)
					.displayName("§6§lSetting - MaxIpsPerClient")
					.lore(Arrays.asList("", "§7§oThis feature allows players to not have multiple accounts on the"
							, "§7§oserver at the same time and those who still want to join will be kicked.", "",
							"§5§lTo enable, set the settings to true", ""))
					.build();

			// Every slot is filled first, and the setting items placed afterwards overwrite their
			// own slots.
			for (int i = 0; i < inv.getSize(); i++) {
				inv.setItem(i, Placeholder);
			}

			// Each setting: description in slot 10-17, its state directly below in slot 19-26

			inv.setItem(10, msg_aftercheck);

			// Each boolean flag from Main picks between the activated and disabled apple for the
			// slot under its description.
			if (Main.playerN) {
				inv.setItem(19, aktiv("Player-Notify"));
			} else {
				inv.setItem(19, nicht_aktiv("Player-Notify"));
			}

			inv.setItem(11, msg_admin_playerjoinOnProxy);

			if (Main.adminN) {
				inv.setItem(20, aktiv("Admin-Notify"));
			} else {
				inv.setItem(20, nicht_aktiv("Admin-Notify"));
			}

			inv.setItem(12, settings_AllowOnlyJoin_0_1_2_3_4);

			// This setting holds a level rather than a flag, so its status item comes from
			// InvEvent.maxJoin with Main.allowToJoinMax instead of the aktiv/nicht_aktiv pair.
			inv.setItem(21, InvEvent.maxJoin("AllowJoinMaxToLevel", Main.allowToJoinMax));

			inv.setItem(13, settings_send_PlayerChat);

			if (Main.playerSendChat) {
				inv.setItem(22, aktiv("Playersendchat"));
			} else {
				inv.setItem(22, nicht_aktiv("Playersendchat"));
			}

			inv.setItem(14, settings_FreezPlayerIfHasAProxy);

			if (Main.freez) {
				inv.setItem(23, aktiv("FreezPlayer"));
			} else {
				inv.setItem(23, nicht_aktiv("FreezPlayer"));
			}

			inv.setItem(15, settings_punishment);

			// When enabled, the status item also lists the configured punishment text from
			// Main.punish.
			if (Main.punish_) {
				inv.setItem(24, aktiv_your("Punishment", Main.punish));
			} else {
				inv.setItem(24, nicht_aktiv("Punishment"));
			}

			inv.setItem(16, settings_MaxIP);

			// Like slot 21, this slot shows a value, Main.maxIPS, built by InvEvent.maxIPs.
			inv.setItem(25, InvEvent.maxIPs("MaxIpsPerClient", Main.maxIPS));

			inv.setItem(17, settings_betterAntiBot);

			if (Main.betterantibot) {
				inv.setItem(26, aktiv("BetterAntiBot"));
			} else {
				inv.setItem(26, nicht_aktiv("BetterAntiBot"));
			}

			// The view is fully built before these checks, so the console and unauthorized players
			// are refused only here.
			if (sender instanceof Player) {
				if (sender.isOp() || sender.hasPermission("vpn.command")) {
					Player p = (Player) sender;
					// Only one admin may edit the settings at a time
					if (PlayerJoin.config.size() == 0) {
						// This method only ever adds to the list; once it holds a name, each later
						// /vpnsettings call here reaches the refusal below.
						PlayerJoin.config.add(p.getName());
						p.openInventory(inv);
					} else {
						p.sendMessage(
								Main.commandprefix(label, "§can admin is editing the config. Please try again later"));
						return false;
					}

				} else {
					sender.sendMessage(Main.commandprefix(label, "§cYou are not authorized for this command!"));
					return false;
				}
			} else {
				// The console cannot open an inventory, so it is pointed to the config file or the
				// in-game command instead.
				sender.sendMessage(
						"§c§lGo into your file management and change the configuration or go into the game and try /vpnsettings");
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the apple shown under an enabled setting; text names the setting in the second lore
	 * line.
	 */
	public ItemStack aktiv(String text) {

		return new ItemCreator().material(Material.APPLE).displayName("§7§oSettings for:")
				.lore(Arrays.asList("", "§9§l" + text, "§ais activated.", "")).build();

	}
	
	/**
	 * Same as aktiv but adds two lore lines with text2, used for the configured punishment.
	 */
	public ItemStack aktiv_your(String text, String text2) {

		return new ItemCreator().material(Material.APPLE).displayName("§7§oSettings for:")
				.lore(Arrays.asList("", "§9§l" + text, "§ais activated.", "§7Your Punishment:", "§2"+text2, "")).build();

	}

	/**
	 * Same apple and title as aktiv; only the red status line differs, so enabled and disabled
	 * items differ only in their lore.
	 */
	public ItemStack nicht_aktiv(String text) {

		return new ItemCreator().material(Material.APPLE).displayName("§7§oSettings for:")
				.lore(Arrays.asList("", "§9§l" + text, "§cis disabled.", "")).build();

	}

}
