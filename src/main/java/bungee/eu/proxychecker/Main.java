/*
 * Runs as the BungeeCord plugin entry point and keeps the plugin's settings in public static
 * fields that other classes read directly. onEnable stores the instance, creates the file manager,
 * fills the settings from the config, and then registers the Join listener and two commands.
 * reloadconfig reads through getSetting, which dereferences fileManager, so it only works after
 * onEnable has created that manager. The reload command re-reads the file first and then calls
 * reloadconfig again, so the statics pick up the edited values.
 */
package bungee.eu.proxychecker;

import bungee.eu.proxychecker.commands.Whitelist;
import bungee.eu.proxychecker.commands.reloadconfig;
import bungee.eu.proxychecker.listener.Join;
import bungee.eu.proxychecker.utils.BungeeFileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;

import spigot.eu.proxychecker.utils.UUIDFetcher;

public class Main extends Plugin {

	/**
	 * The § sequences are Minecraft colour and format codes, and every console message from this
	 * class starts with this prefix.
	 */
	public static String prefix = "§8§l[§a§lVPNBlocker§8§l] ";
	private static Plugin instance;
	private static BungeeFileManager fileManager;
	
	/**
	 * These hold their initial values only until reloadconfig overwrites them, and the other
	 * classes read them statically rather than through getters.
	 */
	public static Integer AllowJoinMaxToLevel = 0;
	public static Boolean DebugMessages = false;
	public static Boolean Admin_Notify = true;
	public static Boolean Player_Notify = true;
	public static Integer MaxIpsPerClient = 0;
	public static String Admin_Notify_Message = "";
	public static String Player_Notify_Message = "";
	public static String Punishment = "";
	public static String MaxIpsPerClient_Message = "";
	public static String BetterAntibot = "";
	/**
	 * This list is cleared and refilled in place on each reload, so any code holding a reference
	 * to it sees the new content.
	 */
	public  static ArrayList<String> AllowProviders = new ArrayList<String>();
	
	@Override
	public void onEnable() {
		instance = this;
		fileManager = new BungeeFileManager();
		// This has to come after fileManager is set, because getSetting reads it, and before the
		// listener starts, so it sees loaded settings.
		reloadconfig();
		new Join(this);
		getProxy().getPluginManager().registerCommand(this, new Whitelist("vpnwhitelist"));
		getProxy().getPluginManager().registerCommand(this, new reloadconfig("vpnreloadconfig"));
	}
	
	@Override
	public void onDisable() {
		ProxyServer.getInstance().getConsole().sendMessage(new TextComponent(prefix + "§2§lPlugin has disabeld."));
		// The cache belongs to Join, and clearing it here drops its entries when the plugin shuts
		// down.
		Join.chache.clear();
	}
	
	public static Plugin getInstance() {
		return instance;
	}
	
	/**
	 * Logs the thread name and the current Join cache size to the console before stopping the
	 * thread.
	 */
	public void threadstop(Thread thread) {
		ProxyServer.getInstance().getConsole().sendMessage(new TextComponent(prefix + "§3Stopping Thread: §7{§e" + thread.getName() + "§7}§3..."));
		ProxyServer.getInstance().getConsole().sendMessage(new TextComponent(prefix + "§9Cachesize:" + Join.chache.size()));
		thread.stop();
	}
	
	public static BungeeFileManager getFileManager() {
		return fileManager;
	}
	
	/**
	 * The overload is chosen by the default's type, and the default is returned when the path is
	 * absent, so getSetting("Setting.MaxIpsPerClient", 0) yields 0 for a config without that key.
	 */
	public static Integer getSetting(String path, Integer defaultValue) {
		Configuration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getInt(path, defaultValue);
	}
	
	public static String getSetting(String path, String defaultValue) {
		Configuration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getString(path, defaultValue);
	}
	
	/**
	 * Because the parameter is a primitive boolean, a literal false or true resolves here rather
	 * than to the Integer or String overloads.
	 */
	public static Boolean getSetting(String path, boolean defaultValue) {
		Configuration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getBoolean(path, defaultValue);
	}
	
	public static void reloadconfig(){
		AllowJoinMaxToLevel = Main.getSetting("Setting.AllowJoinMaxToLevel", 0);
		DebugMessages = Main.getSetting("Setting.DebugMessages", false);
		Admin_Notify = Main.getSetting("Setting.Admin-Notify", true);
		Player_Notify = Main.getSetting("Setting.Player-Notify", true);
		MaxIpsPerClient = Main.getSetting("Setting.MaxIpsPerClient", 0);
		
		Admin_Notify_Message = Main.getSetting("Messages.Admin-Notify", "");
		Player_Notify_Message = Main.getSetting("Messages.Player-Notify", "");
		Punishment = Main.getSetting("Messages.Punishment", "");
		MaxIpsPerClient_Message = Main.getSetting("Messages.MaxIpsPerClient", "");
		BetterAntibot = Main.getSetting("Messages.BetterAntibot", "");
		
		Configuration cfg = getFileManager().getConfigFile().getConfig();
		List<String> allowed = new ArrayList<String>();
		// A missing key returns null from get, so in that case allowed stays an empty list.
		if(!(cfg.get("AllowProvider") == null)){
			allowed = cfg.getStringList("AllowProvider");
		}
		// Clearing before refilling makes a provider deleted from the config disappear after a
		// reload, instead of lingering from the previous load.
		AllowProviders.clear();
		if(!allowed.isEmpty()){
			for(String prov : allowed){
				AllowProviders.add(prov);
			}
		}
		List<String> whitelisted = new ArrayList<String>();
		if(!(cfg.get("VpnWhitelist") == null)){
			whitelisted = cfg.getStringList("VpnWhitelist");
		}
		// With no whitelist entries there is nothing left to do, so the method returns here.
		if(whitelisted.isEmpty())
			return;
		for(String word: whitelisted){
			// UUID.fromString throws IllegalArgumentException for an entry that is not in UUID
			// form, which ends the loop and skips every later entry.
			final UUID uuid = UUID.fromString(word);
			// Each UUID is resolved to a name, and the callback only prints a debug line when a
			// name comes back and DebugMessages is on.
			UUIDFetcher.getName(uuid, new UUIDFetcher.Consumer<String>(){

				@Override
				public void accept(String playerName) {
					if (playerName != null){
						if(Main.DebugMessages)
							System.out.println("Player " + playerName + " was loaded in a HashMap for VPNWhitelist");
					}
				}
				
			});
		}

	}
	
}
