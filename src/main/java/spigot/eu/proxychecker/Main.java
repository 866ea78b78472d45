/*
 * Bootstraps the plugin and loads its configuration into public static fields that any code in the
 * process can read. `onEnable` registers the listeners and commands and starts the TPS monitor. It
 * then records the server's internal version, creates the file manager and copies each config
 * value into a static field. Afterwards it resolves the clash between BetterAntibot and
 * Punishment, sets a proxy level for players already online, starts metrics and a repeating update
 * check, and loads the allowed providers. `onDisable` empties the static collections held here and
 * in `PlayerJoin`.
 */
package spigot.eu.proxychecker;

import java.util.ArrayList;
import java.util.List;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import spigot.eu.proxychecker.commands.CheckPlayer;
import spigot.eu.proxychecker.commands.PlayerKick;
import spigot.eu.proxychecker.listener.Asynchronchat;
import spigot.eu.proxychecker.listener.Freez;
import spigot.eu.proxychecker.listener.InvEvent;
import spigot.eu.proxychecker.listener.PlayerJoin;
import spigot.eu.proxychecker.listener.PlayerQuit;
import spigot.eu.proxychecker.utils.Functions;
import spigot.eu.proxychecker.utils.SpigotFileManager;
import spigot.eu.proxychecker.utils.TpsMonitor;
import spigot.eu.proxychecker.utils.updater;

public class Main extends JavaPlugin {

	/**
	 * Assigned as the first step of onEnable and stays null before then, so getInstance cannot be
	 * used earlier.
	 */
	private static Main instance;

	public static String Pluginname = "VPN Blocker";

	/**
	 * These message strings stay empty until onEnable fills them from the Messages section of the
	 * config.
	 */
	public static String systemErfasst = "";
	public static String adminN_ = "";
	public static String chat = "";
	public static String punish = "";

	public static String maxIPMessage = "";

	public static String betterantibotMessage = "";

	public static SpigotFileManager fileManager;

	public static boolean adminN = true;

	public static boolean playerN = true;

	public static boolean playerSendChat = true;

	public static boolean freez = true;

	public static boolean punish_ = false;

	/**
	 * Read from Setting.AllowJoinMaxToLevel; getInt yields 0 when the key is absent and no default
	 * exists.
	 */
	public static Integer allowToJoinMax = 0;

	public static Integer maxIPS = 0;

	public static boolean betterantibot = true;

	public static Integer startcheckafterbots = 0;

	public static Integer stopactionbarafterbots = 0;

	public static boolean botAttack = false;

	public static Integer kickedbots = 0;

	public static Integer joindbots = 0;

	public static String Lastbot = "";

	public static long someTime = 0;

	/**
	 * Filled at the end of onEnable from the AllowProvider list and cleared in onDisable, so a
	 * disable followed by an enable does not append the same entries twice.
	 */
	public static ArrayList<String> AllowProviders = new ArrayList<String>();

	/**
	 * Last segment of the server implementation's package name, for example a package ending in
	 * ".v1_8_R3" gives "v1_8_R3".
	 */
	public static String nmsver;
	/**
	 * Set to true only when nmsver equals "v1_8_R1" or starts with "v1_7_"; every other version
	 * keeps false.
	 */
	public static boolean useOldMethods = false;

	public static TpsMonitor tpsMeter;
	
	/**
	 * Builds a coloured chat line using section-sign codes, for example commandprefix("kick",
	 * "done") gives "§bKICK §8§l» §7done".
	 */
	public static String commandprefix(String command, String text) {
		return "§b" + command.toUpperCase() + " §8§l» §7" + text;
	}

	public static String header(String command) {
		return "§8§m----------[§a" + command + "§8§l]§m----------";
	}

	public static String verwendung(String text) {
		return " §8§l» §cUsage: §b" + text;
	}
	
	/**
	 * Used in onEnable to assign a proxy level to players who are already online.
	 */
	Functions f = new Functions();

	@Override
	public void onEnable() {
		// If any step in this block throws, the remaining steps are skipped and only a console
		// message and stack trace are produced. The provider loading after the catch runs either
		// way.
		try {
			instance = this;
			Bukkit.getConsoleSender().sendMessage("§a§lSuccessfully started plugin: §l" + Pluginname);
			PluginManager pm = Bukkit.getPluginManager();

			pm.registerEvents(new PlayerQuit(), this);
			pm.registerEvents(new PlayerJoin(), this);
			pm.registerEvents(new Asynchronchat(), this);
			pm.registerEvents(new Freez(), this);
			pm.registerEvents(new InvEvent(), this);

			this.getCommand("checkplayer").setExecutor(new CheckPlayer());
			this.getCommand("vpnsettings").setExecutor(new CheckPlayer());
			this.getCommand("vpnkick").setExecutor(new PlayerKick());

			tpsMeter = new TpsMonitor();
			// Runs the monitor on the main thread with no initial delay, repeating every
			// TpsMonitor.TICKS ticks.
			getServer().getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), tpsMeter, 0, TpsMonitor.TICKS);

			nmsver = Bukkit.getServer().getClass().getPackage().getName();
			// Takes the text after the last dot, so "a.b.v1_7_R4" becomes "v1_7_R4", which then
			// selects the old methods.
			nmsver = nmsver.substring(nmsver.lastIndexOf(".") + 1);
			if (nmsver.equalsIgnoreCase("v1_8_R1") || nmsver.startsWith("v1_7_")) { // Not sure about all 1,7 versions
				useOldMethods = true;
			}

			// Must come before the getters below, because each of them reads its value through
			// fileManager.
			fileManager = new SpigotFileManager();


			chat = getChat();
			Bukkit.getConsoleSender().sendMessage("Loading§6........");
			adminN_ = getAdminN();
			Bukkit.getConsoleSender().sendMessage("Loading§6.......§f.");
			systemErfasst = getPlayerN();
			Bukkit.getConsoleSender().sendMessage("Loading§6......§f..");
			adminN = get_bool_AdminN();
			Bukkit.getConsoleSender().sendMessage("Loading§6.....§f...");
			playerN = get_bool_PlayerN();
			Bukkit.getConsoleSender().sendMessage("Loading§6....§f....");
			playerSendChat = get_bool_PlayerSendchat();
			Bukkit.getConsoleSender().sendMessage("Loading§6...§f.....");
			freez = get_bool_FreezP();
			Bukkit.getConsoleSender().sendMessage("Loading§6..§f......");
			allowToJoinMax = get_int_AllowJoin();
			Bukkit.getConsoleSender().sendMessage("Loading§f.");
			punish_ = getPunishment();
			punish = getPunishmentMessage();
			maxIPS = getIntMaxIPs();
			maxIPMessage = getMaxIPsMessage();
			betterantibotMessage = getBetterAntibotMessage();
			betterantibot = getBetterAntibot();
			startcheckafterbots = getIntStartCheckAfterBots();
			stopactionbarafterbots = getIntStopActionbarAfterBots();

			// BetterAntibot takes precedence over Punishment. The flag is switched off and written
			// back to the config file, so the saved setting agrees with the runtime state on the
			// next start.
			if (betterantibot && punish_){
				punish_ = false;
				Bukkit.getConsoleSender().sendMessage("§6§lINFO: §e§lVPNBLOCKER §8§l> §2Settings: Punishment are now disabled. Active is now Betterantibot");

				FileConfiguration cfg = fileManager.getConfigFile().getConfig();
				cfg.set("Setting.Punishment", punish_);
				getFileManager().getConfigFile().saveConfig();
			}

			// Covers an enable while players are already connected, who would not trigger the join
			// listener.
			if (Bukkit.getOnlinePlayers().size() > 0){
				for(Player players : Bukkit.getOnlinePlayers()){

					f.setProxyLevel(players);

				}
			}
			//metrics
			int pluginId = 13380; 
			new Metrics(this, pluginId);

			// 18000 ticks is 15 minutes at the normal 20 ticks per second. The first check runs
			// immediately.
			Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), () -> {
				updater.checkforupdates();
			}, 0, 18000);
		} catch (Exception e) {
			Bukkit.getConsoleSender().sendMessage("§cThere was an error when starting the plugin: §l" + Pluginname);
			e.printStackTrace();
		}
		FileConfiguration cfg = getFileManager().getConfigFile().getConfig();

		List<String> allowed = new ArrayList<String>();

		// When the key is missing, the list stays empty and nothing is added.
		if(cfg.get("AllowProvider") != null) {
			allowed = cfg.getStringList("AllowProvider");
		}
		if(!allowed.isEmpty()) {
			for(String prov : allowed) {
				AllowProviders.add(prov);
			}
		}

	}

	@Override
	public void onDisable() {
		try {
			// Clears the static collections kept by PlayerJoin, so that state does not carry over
			// into a later enable. Failures here are only reported on the console, without a stack
			// trace.
			PlayerJoin.l0.clear();
			PlayerJoin.l1.clear();
			PlayerJoin.l2.clear();
			PlayerJoin.l3.clear();
			PlayerJoin.l4.clear();
			PlayerJoin.chacheip.clear();
			PlayerJoin.Freezed.clear();
			PlayerJoin.lastbots.clear();
			AllowProviders.clear();
			Bukkit.getConsoleSender().sendMessage("§a§lSuccessfully stopped plugin: §l" + Pluginname);

			
		} catch (Exception e) {
			Bukkit.getConsoleSender().sendMessage("§cThere was an error when shutting down the plugin: §l" + Pluginname);
		}
	}

	public static Main getInstance() {
		return instance;
	}

	public static SpigotFileManager getFileManager() {
		return fileManager;
	}

	/**
	 * Each getter reads the live config on every call. getBoolean gives false and getInt gives 0
	 * for an absent key with no default, and the boxed results are unboxed into the static fields.
	 */
	public Boolean get_bool_AdminN() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getBoolean("Setting.Admin-Notify");
	}

	public Boolean get_bool_PlayerN() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getBoolean("Setting.Player-Notify");
	}

	public Boolean get_bool_PlayerSendchat() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getBoolean("Setting.Playersendchat");
	}

	public Boolean get_bool_FreezP() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getBoolean("Setting.FreezPlayer");
	}

	public int get_int_AllowJoin() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getInt("Setting.AllowJoinMaxToLevel");
	}

	/**
	 * getString can return null when the key and any default are missing, and that null is stored
	 * as is in the static field.
	 */
	public String getAdminN() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getString("Messages.Admin-Notify");
	}

	public String getPlayerN() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getString("Messages.Player-Notify");
	}

	public String getChat() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getString("Messages.Chat");
	}

	public String getPunishmentMessage() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getString("Messages.Punishment");
	}

	public Boolean getPunishment() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getBoolean("Setting.Punishment");
	}

	public Integer getIntMaxIPs() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getInt("Setting.MaxIpsPerClient");
	}

	public String getMaxIPsMessage() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getString("Messages.MaxIpsPerClient");
	}
	
	public String getBetterAntibotMessage() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getString("Messages.BetterAntibot");
	}
	
	public Boolean getBetterAntibot() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getBoolean("Setting.BetterAntibot.usebetterantibot");
	}
	public Integer getIntStartCheckAfterBots() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getInt("Setting.BetterAntibot.startcheckafterbots");
	}
	
	public Integer getIntStopActionbarAfterBots() {
		FileConfiguration cfg = fileManager.getConfigFile().getConfig();
		return cfg.getInt("Setting.BetterAntibot.stopactionbarafterbots");
	}
	
	/**
	 * Always returns null.
	 */
	public static Object getOldDate() {
		return null;
	}
}
