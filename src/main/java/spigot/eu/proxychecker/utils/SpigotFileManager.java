/*
 * Builds one SpigotConfigFile at construction, writing defaults, and hands it out through
 * getConfigFile.
 */
package spigot.eu.proxychecker.utils;

public class SpigotFileManager {

    private SpigotConfigFile cfgFile;

    public SpigotFileManager() {
        cfgFile = new SpigotConfigFile();
    }

    public SpigotConfigFile getConfigFile() {
        return cfgFile;
    }
}
