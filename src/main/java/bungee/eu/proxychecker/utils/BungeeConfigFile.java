/*
 * Turns the AllowProvider and VpnWhitelist string lists from the YAML config into case-insensitive
 * patterns when the object is built. Each entry becomes a regex letter by letter, and the two
 * lists are rebuilt from scratch on each load call.
 */
package bungee.eu.proxychecker.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.md_5.bungee.config.Configuration;

public class BungeeConfigFile extends BungeeFileBase {

	/**
	 * Initialized after the superclass constructor has loaded the file; the load methods read
	 * getConfig() directly.
	 */
	Configuration cfg = this.getConfig();

	public List<Pattern> allowProv = new ArrayList<Pattern>(), allowWhite = new ArrayList<Pattern>();
 
	public BungeeConfigFile() {
		super("", "config");

		loadAllowProvider();
		loadAllowWhite();

	}

	public void loadAllowProvider() {
		allowProv.clear();

		Configuration cfg = getConfig();
		if (cfg.get("AllowProvider") == null)
			return;

		for (String provider : cfg.getStringList("AllowProvider")) {
			StringBuilder sb = new StringBuilder();
			for (char ch : provider.toCharArray()) {

				// For "ab" this builds "[a]+[b]+", and the substring below drops the final "+",
				// giving "[a]+[b]", which matches "AAb". An empty entry compiles to an empty
				// pattern, which matches only the empty string.
				sb.append("[").append(ch).append("]+");

			}

			String regex = sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);

			allowProv.add(Pattern.compile(regex, Pattern.CASE_INSENSITIVE));
		}
	}

	public void loadAllowWhite() {
		allowWhite.clear();

		Configuration cfg = getConfig();
		if (cfg.get("VpnWhitelist") == null)
			return;

		for (String White : cfg.getStringList("VpnWhitelist")) {
			StringBuilder sb = new StringBuilder();
			for (char ch : White.toCharArray()) {

				sb.append("[").append(ch).append("]+");

			}

			String regex = sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);

			allowWhite.add(Pattern.compile(regex, Pattern.CASE_INSENSITIVE));
		}
	}

	public List<Pattern> getAllowWhite() {
		return allowWhite;
	}

	public List<Pattern> getAllowProvider() {
		return allowProv;
	}

}
