/*
 * Opens a YAML file under the plugin data folder, creating it when absent, and loads it. It then
 * fills in default settings, messages and two lists wherever keys are missing, saving after each
 * default it adds. The constructor calls reloadConfig, so a subclass finds the config already
 * loaded. getConfig reloads lazily when nothing is loaded, and saveConfig writes the current
 * values back. Progress is broadcast to all online players.
 */
package bungee.eu.proxychecker.utils;

import bungee.eu.proxychecker.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BungeeFileBase {

	public String path, fileName;

	public BungeeFileBase(String path, String fileName) {
		this.path = path;
		this.fileName = fileName;
		// Runs before any subclass field initializers.
		reloadConfig();
	}

	public File file;
	public Configuration cfg;

	public void reloadConfig() {
		// The file is resolved once and reused by later reloads. path is appended directly to the
		// data folder string, so "" and "config" give config.yml inside the data folder.
		if (file == null) {
			Main.getInstance().getProxy().broadcast(new TextComponent("§6§lFILE = NULL"));
			file = new File(Main.getInstance().getDataFolder() + path, fileName + ".yml"); // load the file form the path for example:
																						 // Test.yml
		}

		if (!file.exists()) { // create the file if not exist
			// mkdir creates only the immediate parent directory, and its result is ignored.
			file.getParentFile().mkdir();// create folder if folder not exist

			Main.getInstance().getProxy().broadcast(new TextComponent("§6§lMKDIR FILEDIRICTONY"));

			try {

				file.createNewFile();
				Main.getInstance().getProxy().broadcast(new TextComponent("§6§lCREATE FILE"));
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		try {
			// If loading throws, the defaults below are skipped and cfg keeps its previous value,
			// which is null on the first load.
			cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);// get the file in YAMLformat
			Main.getInstance().getProxy().broadcast(new TextComponent("§6§lLOAD FILE: " + file));

			// Setting defaults live under the "Setting." prefix and are written only for missing
			// keys. Each one added saves the file, so a fresh file is written several times on the
			// first run.
			checkSettings("Admin-Notify", true);
			checkSettings("Player-Notify", true);
			checkSettings("AllowJoinMaxToLevel", 0);
			checkSettings("MaxIpsPerClient", 2);
			checkSettings("DebugMessages", false);

			checkMessages("Admin-Notify", "&6%player% &7is with a Proxy online! Proxylevel:&8 %proxylevel%");
			checkMessages("Player-Notify", "&aYou have been successfully captured by the system.");
			checkMessages("Punishment", "kick %player% &4&lYou are online with a proxy! &6turn it off to access the server");
			checkMessages("BetterAntibot", "&7%br%" +
										   "&8----------------[&4&lVPN-BLOCKER&8]----------------%br%" +
										   "%br%&8&l- &7Player: &e%playername%" +
										   "%br%&8&l- &7Proxy-level: &c%proxylevel%" +
										   "%br%&8&l- &7Kickmessage: &cDont use a VPN or Proxy!!!" +
										   "%br%%br%&8----------------[&4&lVPN-BLOCKER&8]----------------%br%");
			checkMessages("MaxIpsPerClient", "&4You have already reached the maximum of equal IP addresses!");

			// Both lists sit at the top level without a prefix, matching the keys BungeeConfigFile
			// reads.
			checkAllowProvider("AllowProvider", new ArrayList<Object>());			
			checkAllowProvider("VpnWhitelist", new ArrayList<Object>());			
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * A null cfg triggers a full reload, including the default checks.
	 */
	public Configuration getConfig() {
		if (cfg == null) {
			reloadConfig();
		}
		return cfg;
	}

	/**
	 * Does nothing until both the file and a loaded configuration exist.
	 */
	public void saveConfig() {
		if (file == null || cfg == null)
			return;
		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, file);
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * The three overloads differ only in the value type stored.
	 */
	public void checkSettings(String path, String value) {

		if (cfg.get("Setting." + path) == null) {
			cfg.set("Setting." + path, value);

			if (Main.DebugMessages) {
				System.out.println("CheckSettings added: " + path + " value:" + value);
			}

			saveConfig();
		}

	}
	
	public void checkSettings(String path, Integer value) {

		if (cfg.get("Setting." + path) == null) {
			cfg.set("Setting." + path, value);

			if (Main.DebugMessages) {
				System.out.println("CheckSettings added: " + path + " value:" + value);
			}

			saveConfig();
		}

	}

	public void checkSettings(String path, Boolean value) {

		if (cfg.get("Setting." + path) == null) {
			cfg.set("Setting." + path, value);

			if (Main.DebugMessages) {
				System.out.println("CheckSettings added: " + path + " value:" + value);
			}

			saveConfig();
		}

	}

	public void checkMessages(String path, String value) {

		if (cfg.get("Messages." + path) == null) {
			cfg.set("Messages." + path, value);

			if (Main.DebugMessages) {
				System.out.println("checkMessages added: " + path + " value:" + value);
			}

			saveConfig();
		}

	}


	/**
	 * Serves both list keys; an empty list is written when a key is missing.
	 */
	public void checkAllowProvider(String path, ArrayList<Object> arrayList) {

		if (cfg.get(path) == null) {
			cfg.set(path, arrayList);

			if (Main.DebugMessages) {
				System.out.println("checkAllow added: " + path + " value:" + arrayList);
			}

			saveConfig();
		}

	}
}
