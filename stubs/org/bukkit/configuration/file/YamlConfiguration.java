// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): a configuration read and written as YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	@Override
	public YamlConfigurationOptions options() {
		return options;
	}

	@Override
	public String saveToString() {
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = options.header() == null ? "" : "# " + options.header().replace("\n", "\n# ") + "\n";
		return header + (values.isEmpty() ? "" : new Yaml(dumper).dump(values));
	}

	@Override
	public void loadFromString(String contents) {
		Map<Object, Object> loaded = new Yaml().load(contents);
		values = loaded == null ? new LinkedHashMap<>() : loaded;
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			if (file.exists()) {
				config.load(file);
			}
		} catch (Exception ex) {
			// Errors are printed to standard error here, where Bukkit logs them through its own
			// logger at severe level.
			System.err.println("Cannot load " + file + ": " + ex);
		}
		return config;
	}
}
