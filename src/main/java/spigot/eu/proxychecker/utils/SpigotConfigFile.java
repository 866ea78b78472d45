/*
 * Creates the plugin's config file through SpigotFileBase, fills in default settings and messages,
 * and compiles the AllowProvider list into case-insensitive patterns. The constructor writes
 * defaults first, so loadAllowProvider reads a file where every default key exists.
 */
package spigot.eu.proxychecker.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;

public class SpigotConfigFile extends SpigotFileBase{

    private List<Pattern> allowProv = new ArrayList<Pattern>();
    
    public SpigotConfigFile() {
        super("", "config"); //folder, file name
        writeDefaults();
        loadAllowProvider();
    }

    private void writeDefaults() {
        FileConfiguration cfg = getConfig();
        cfg.addDefault("Setting.Admin-Notify", Boolean.valueOf(true));
        cfg.addDefault("Setting.Player-Notify", Boolean.valueOf(true));
        cfg.addDefault("Setting.AllowJoinMaxToLevel", Integer.valueOf(0));
        cfg.addDefault("Setting.Playersendchat", Boolean.valueOf(true));
        cfg.addDefault("Setting.FreezPlayer", Boolean.valueOf(true));
        cfg.addDefault("Setting.Punishment", Boolean.valueOf(false));
        cfg.addDefault("Setting.MaxIpsPerClient", Integer.valueOf(1));
        cfg.addDefault("Setting.BetterAntibot.usebetterantibot", Boolean.valueOf(true));
        cfg.addDefault("Setting.BetterAntibot.startcheckafterbots", Integer.valueOf(3));
        cfg.addDefault("Setting.BetterAntibot.stopactionbarafterbots", Integer.valueOf(10));

        cfg.addDefault("Messages.Admin-Notify", "&6%player% &7is with a Proxy online! Proxylevel:&8 %proxylevel%");
        cfg.addDefault("Messages.Player-Notify", "&aYou have been successfully captured by the system.");
        cfg.addDefault("Messages.Chat", "&c&lYou are not allowed to chat! as you are online with a proxy!");
        cfg.addDefault("Messages.Punishment", "kick %player% &4&lYou are online with a proxy! &6turn it off to access the server");
        cfg.addDefault("Messages.MaxIpsPerClient", "&4You have already reached the maximum of equal IP addresses!");
        cfg.addDefault("Messages.BetterAntibot", "&7%br%&8----------------[&4&lVPN-BLOCKER&8]----------------%br%%br%&8&l- &7Player: &e%playername%%br%&8&l- &7Proxy-level: &c%proxylevel%%br%&8&l- &7Kickmessage: &cDont use a VPN or Proxy!!!%br%%br%&8----------------[&4&lVPN-BLOCKER&8]----------------%br%");


        // Empty by default, so no provider patterns are compiled until entries are added.
        cfg.addDefault("AllowProvider", new ArrayList<String>());


        // copyDefaults(true) copies defaults missing from the file into it before saveConfig,
        // while values already set are kept.
        cfg.options().copyDefaults(true);

        saveConfig();
    }

    public void loadAllowProvider() {
        // Cleared first so calling this again replaces the patterns instead of appending to them.
        allowProv.clear();
        FileConfiguration cfg = getConfig();
        if(cfg.get("AllowProvider") == null) return;
        for(String provider : cfg.getStringList("AllowProvider")) {
            StringBuilder sb = new StringBuilder();
            // Each character gets its own class followed by "+": "ab" builds "[a]+[b]+", and the
            // last "+" is cut to give "[a]+[b]", which as a whole-string match accepts "aab" or
            // "AB".
            for(char ch : provider.toCharArray()) {
                sb.append("[").append(ch).append("]+");
            }
            // An empty provider string yields an empty pattern.
            String regex = sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
            allowProv.add(Pattern.compile(regex, Pattern.CASE_INSENSITIVE));
        }

    }

    /**
     * Returns the live list, so a later loadAllowProvider call changes what callers already hold.
     */
    public List<Pattern> getAllowProvider() {
        return allowProv;
    }
}
