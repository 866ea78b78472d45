/*
 * Creates one BungeeConfigFile when constructed, which loads the config file, and returns it on
 * request.
 */
package bungee.eu.proxychecker.utils;

public class BungeeFileManager {

	public BungeeConfigFile cfgFile = new BungeeConfigFile();
	

	public BungeeConfigFile getConfigFile() {
		return cfgFile;
	}
}
