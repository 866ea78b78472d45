/*
 * Drives the settings menu titled "§a§lVPN Detection - Settings". Each click on raw slots 19 to 26
 * flips or steps one static setting in Main and redraws that slot with an apple item from the
 * factory methods below. A player may use the menu only while their name is in PlayerJoin.config.
 * Closing the menu clears that list, writes every setting to the config file and reads them back.
 * Most toggles close the menu right after the change, which leads to that save.
 */
package spigot.eu.proxychecker.listener;

import java.net.MalformedURLException;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import spigot.eu.proxychecker.Main;
import spigot.eu.proxychecker.utils.Functions;
import spigot.eu.proxychecker.utils.ItemCreator;

public class InvEvent implements Listener{
	
	Functions f= new Functions();
	@EventHandler
	public void onClick(InventoryClickEvent e) throws MalformedURLException{
		// Non-player clickers are ignored, since the handler needs a Player for messages and
		// inventory updates.
		if(!(e.getWhoClicked() instanceof Player)) return;
		Player p = (Player) e.getWhoClicked();
		Inventory inv = e.getInventory();
		ItemStack item = e.getCurrentItem();


		if(e.getHotbarButton() != -1) { // Hat der Spieler eine Zahl auf seiner Hotbar 1-9 gedrückt?
			item = e.getView().getBottomInventory().getItem(e.getHotbarButton()); // Gibt uns das Item auf der Hotbar, das wir berechnet bekommen haben
			if(item == null) {
				item = e.getCurrentItem(); // Wenn kein item auf der Hotbar ist nehmen wir das Item unter dem Cursor
			}
		}

		// Nicht auf die leere Fläche im Inventar klicken
		if(item == null || item.getType() == Material.AIR) return;
		// The menu is matched by its title alone, and cancelling the click keeps the clicked item
		// from being moved out of it.
		if(e.getView().getTitle().equals("§a§lVPN Detection - Settings")){
			e.setCancelled(true);
			// Without the name entry the close handler would not save, so the player is told to
			// reopen the menu.
			if(!PlayerJoin.config.contains(p.getName())) {
				p.sendMessage(Main.commandprefix("VPNSETTINGS", "§4open the vpnsettings again please."));
				p.closeInventory();
				return;
			}
			//PlayerNotify
			if(e.getRawSlot() == 19){
				// Each toggle swaps the slot item first, then the flag, and closes the menu so
				// that onCloseEvent writes the new value to the file.
				if(Main.playerN){
					inv.setItem(19, nicht_aktiv("Player-Notify"));
					Main.playerN = false;
					p.updateInventory();
					p.closeInventory();
				}else{
					inv.setItem(19, aktiv("Player-Notify"));
					Main.playerN = true;
					p.updateInventory();
					p.closeInventory();
				}			
				//AdminNotify	
			}else if(e.getRawSlot() == 20){
				if(Main.adminN){
					inv.setItem(20, nicht_aktiv("Admin-Notify"));
					Main.adminN = false;
					p.updateInventory();
					p.closeInventory();
				}else{
					inv.setItem(20, aktiv("Admin-Notify"));
					Main.adminN = true;
					p.updateInventory();
					p.closeInventory();
				}
			//AllowJoinMaxToLevel	
			}else if(e.getRawSlot() == 21){
				// Steps the level 0, 1, 2, 3, 4 and back to 0, so 4 becomes 0. A value outside 0
				// to 4 matches no branch and stays as it is, and the menu stays open for further
				// clicks.
				if(Main.allowToJoinMax == 0){
				p.updateInventory();
				Main.allowToJoinMax = 1;
				inv.setItem(21, maxJoin("AllowJoinMaxToLevel", Main.allowToJoinMax));
				}else if(Main.allowToJoinMax == 1){
					p.updateInventory();
					Main.allowToJoinMax = 2;
					inv.setItem(21, maxJoin("AllowJoinMaxToLevel", Main.allowToJoinMax));
				}else if(Main.allowToJoinMax == 2){
					p.updateInventory();
					Main.allowToJoinMax = 3;
					inv.setItem(21, maxJoin("AllowJoinMaxToLevel", Main.allowToJoinMax));
				}else if(Main.allowToJoinMax == 3){
					p.updateInventory();
					Main.allowToJoinMax = 4;
					inv.setItem(21, maxJoin("AllowJoinMaxToLevel", Main.allowToJoinMax));
				}else if(Main.allowToJoinMax == 4){
					p.updateInventory();
					Main.allowToJoinMax = 0;
					inv.setItem(21, maxJoin("AllowJoinMaxToLevel", Main.allowToJoinMax));
				}	
				//Playersendchat
			}else if(e.getRawSlot() == 22){
				if(Main.playerSendChat){
					inv.setItem(22, nicht_aktiv("Playersendchat"));
					Main.playerSendChat = false;
					p.updateInventory();
					p.closeInventory();
				}else{
					inv.setItem(22, aktiv("Playersendchat"));
					Main.playerSendChat = true;
					p.updateInventory();
					p.closeInventory();
				}
			//FreezPlayer	
			}else if(e.getRawSlot() == 23){
				// Turning freeze on rescans every online player with setProxyLevel while both
				// notify flags are switched off. Afterwards both flags are read back from the
				// config file rather than restored from their earlier field values.
				if(!Main.freez){
					inv.setItem(23, aktiv("FreezPlayer"));
					Main.freez = true;
					p.updateInventory();
					p.closeInventory();
					Main.adminN = false;
					Main.playerN = false;
					for(Player players: Bukkit.getOnlinePlayers()){
						f.setProxyLevel(players);
					}
					FileConfiguration cfg = Main.fileManager.getConfigFile().getConfig();
					Main.adminN = cfg.getBoolean("Setting.Admin-Notify");
					Main.playerN = cfg.getBoolean("Setting.Player-Notify");
					p.sendMessage(Main.commandprefix("VPNSETTINGS", "§7All proxy players at level: "+Main.allowToJoinMax+" are now freezed."));
					p.closeInventory();
				}else{
					// Turning freeze off empties PlayerJoin.Freezed for everyone at once.
					inv.setItem(23, nicht_aktiv("FreezPlayer"));
					Main.freez = false;
					p.updateInventory();
					p.closeInventory();
					PlayerJoin.Freezed.clear();
					p.sendMessage(Main.commandprefix("VPNSETTINGS", "§7Freezed Players are now unfreezed."));
				}
				//Punishment
			}else if(e.getRawSlot() == 24){
				if(Main.punish_){
					inv.setItem(24, nicht_aktiv("Punishment"));
					Main.punish_ = false;
					p.updateInventory();
					p.closeInventory();
				}else{
					// Punishment and betterantibot exclude each other: enabling one switches the
					// other off and tells the player.
					inv.setItem(24, aktiv_your("Punishment", Main.punish));
					Main.punish_ = true;
					if(Main.betterantibot){
						p.sendMessage("§6§lINFO: §e§lSettings BetterAntiBot are now Disable. Punishment is now Active!");
						Main.betterantibot = false;
					}
					p.updateInventory();
					p.closeInventory();
				}
				//maxipsperip
			}else if(e.getRawSlot() == 25){
				// This test equals maxIPS < 10, so the limit steps from 1 to 10 and wraps: 9
				// becomes 10, 10 or more becomes 1, and 0 or less goes up by one. The menu stays
				// open.
				if(Main.maxIPS <= 10 && Main.maxIPS != 10) {
					Main.maxIPS = Main.maxIPS + 1;
				}else{
					Main.maxIPS = 1;
				}

				inv.setItem(25, maxIPs("MaxIpsPerClient", Main.maxIPS));
				p.updateInventory();

				//betterantibot
			}else if(e.getRawSlot() == 26){
				if(Main.betterantibot){
					inv.setItem(26, nicht_aktiv("BetterAntibot"));
					Main.betterantibot = false;
					p.updateInventory();
					p.closeInventory();
				}else{
					inv.setItem(26, aktiv("betterantibot"));
					Main.betterantibot = true;
					if(Main.punish_){
						p.sendMessage("§6§lINFO: §e§lSettings Punishment are now Disable. BetterAntiBot is now Active!");
						Main.punish_ = false;
					}
					p.updateInventory();
					p.closeInventory();
				}
			}
		}
		
	}
	
	@EventHandler
	public void onCloseEvent(InventoryCloseEvent e){
		// Clears every name in the list, not only this player's, then saves the fields and reloads
		// them so that they match what the file now holds.
		if(PlayerJoin.config.contains(e.getPlayer().getName())){
			PlayerJoin.config.clear();
			e.getPlayer().sendMessage(Main.commandprefix("VPNSETTINGS", "§aConfig was saved."));
			saveConfig();
			loadConfig();
		}
	}
	
	/**
	 * Writes each static setting to its key under "Setting." and saves the file. loadConfig reads
	 * the same keys, so a key renamed in one method must be renamed in the other.
	 */
	public void saveConfig(){
		FileConfiguration cfg = Main.fileManager.getConfigFile().getConfig();
		cfg.set("Setting.Admin-Notify", Main.adminN);
		cfg.set("Setting.Player-Notify", Main.playerN);
		cfg.set("Setting.AllowJoinMaxToLevel", Main.allowToJoinMax);
		cfg.set("Setting.Playersendchat", Main.playerSendChat);
		cfg.set("Setting.FreezPlayer", Main.freez);
		cfg.set("Setting.Punishment", Main.punish_);
		cfg.set("Setting.MaxIpsPerClient", Main.maxIPS);
		cfg.set("Setting.BetterAntibot.usebetterantibot", Main.betterantibot);
		Main.getFileManager().getConfigFile().saveConfig();
	}
	
	/**
	 * With no value and no default, getBoolean gives false and getInt gives 0, so a missing
	 * MaxIpsPerClient leaves maxIPS at 0.
	 */
	public void loadConfig(){
		FileConfiguration cfg = Main.fileManager.getConfigFile().getConfig();
		Main.adminN = cfg.getBoolean("Setting.Admin-Notify");
		Main.playerN = cfg.getBoolean("Setting.Player-Notify");
		Main.allowToJoinMax = cfg.getInt("Setting.AllowJoinMaxToLevel");
		Main.playerSendChat = cfg.getBoolean("Setting.Playersendchat");
		Main.freez = cfg.getBoolean("Setting.FreezPlayer");
		Main.punish_ = cfg.getBoolean("Setting.Punishment");
		Main.maxIPS = cfg.getInt("Setting.MaxIpsPerClient");
		Main.betterantibot = cfg.getBoolean("Setting.BetterAntibot.usebetterantibot");
	}
	
	/**
	 * These read the file config, not the static fields, so they return the last saved value even
	 * while the menu holds unsaved changes.
	 */
	public Boolean get_bool_AdminN(){
		FileConfiguration cfg = Main.fileManager.getConfigFile().getConfig();
		return cfg.getBoolean("Setting.Admin-Notify");
		
	}
	public Boolean get_bool_PlayerN(){
		FileConfiguration cfg = Main.fileManager.getConfigFile().getConfig();
		return cfg.getBoolean("Setting.Player-Notify");
	}
	
	/**
	 * The item factories all build an apple titled "§7§oSettings for:" and differ only in the lore
	 * lines, which carry the setting name and its state or number.
	 */
	public ItemStack aktiv(String text){
		return new ItemCreator().material(Material.APPLE)
			.displayName("§7§oSettings for:")
			.lore(Arrays.asList("", "§9§l"+ text, "§ais activated.",""))
			.build();
	}
	public ItemStack aktiv_your(String text, String text2){
		return new ItemCreator().material(Material.APPLE)
			.displayName("§7§oSettings for:")
			.lore(Arrays.asList("", "§9§l"+ text, "§ais activated.", "§7Your Punishment:","§2"+text2,""))
			.build();
	}
	/**
	 * This factory is static, so it can be called without an InvEvent instance.
	 */
	public static ItemStack maxJoin(String text, Integer x){
		return new ItemCreator().material(Material.APPLE)
			.displayName("§7§oSettings for:")
			.lore(Arrays.asList("", "§9§l"+ text, "§aLevel: "+x,""))
			.amount(1)
			.build();
	}
	public static ItemStack maxIPs(String text, Integer x){
		return new ItemCreator().material(Material.APPLE)
				.displayName("§7§oSettings for:")
				.lore(Arrays.asList("", "§9§l"+ text, "§aMaxIPS: "+x,""))
				.amount(1)
				.build();
	}
	public ItemStack nicht_aktiv(String text){
		return new ItemCreator().material(Material.APPLE)
			.displayName("§7§oSettings for:")
			.lore(Arrays.asList("", "§9§l"+ text, "§cis disabled.",""))
			.build();
	}
	

}
