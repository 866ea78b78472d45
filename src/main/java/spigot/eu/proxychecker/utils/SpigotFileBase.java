/*
 * Keeps one YAML file under the plugin's data folder. The constructor resolves the file, creates
 * it if absent and loads it. getConfig hands out the loaded configuration, and saveConfig writes
 * it back. The File is resolved once, so changing path or fileName after construction does not
 * move it.
 */
package spigot.eu.proxychecker.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import spigot.eu.proxychecker.Main;

public class SpigotFileBase {

	public String path, fileName;

	public File file;
	public FileConfiguration cfg;

	public SpigotFileBase(String path, String fileName) {
		this.path = path;
		this.fileName = fileName;
		reloadConfig();
	}

	public void reloadConfig() {
		if (file == null) {
			// path is joined to the folder's text as it stands, so it needs its own leading
			// separator: "/data" gives <folder>/data, while "data" gives <folder>data.
			file = new File(Main.getInstance().getDataFolder() + path, fileName + ".yml"); // for example: plugins/<name>/config.yml
		}

		if (!file.exists()) { // create the file if not exist
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				// A failed create is only printed, and loading still goes on below.
				e.printStackTrace();
			}
		}

		cfg = YamlConfiguration.loadConfiguration(file);
	}

	public FileConfiguration getConfig() {
		if (cfg == null) {
			reloadConfig();
		}
		return cfg;
	}

	public void saveConfig() {
		if (file == null || cfg == null)
			return;
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
