/*
 * Fetches the latest version string for the plugin's resource and compares it with the running
 * version from the plugin description. When they differ, each online op or vpn.command holder gets
 * a download notice, but only if ModuleDescriptor.Version ordering puts the running version lower.
 * For example, running 1.2 against 1.10 compares 2 < 10 and notifies, while running 1.2 against
 * 1.1 sends nothing. The request runs synchronously on the calling thread.
 */
package spigot.eu.proxychecker.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.module.ModuleDescriptor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import spigot.eu.proxychecker.Main;

public class updater {
		
		public static void checkforupdates() {
			String currentversion = Main.getInstance().getDescription().getVersion();
		    URL url = null;
		    try {
		        // The base address comes from the proxychecker.api system property, with a
		        // built-in default.
		        url = new URL(System.getProperty("proxychecker.api", "https://api.spigotmc.org") + "/legacy/update.php?resource=97689");
		    } catch (MalformedURLException ignored) {}
		    URLConnection conn = null;
		    try {
		        conn = url.openConnection();
		    } catch (IOException ignored) {}
		    try {
		        BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));           
		        String read=br.readLine();
		        br.close();

		        if(!read.equals(currentversion)) {
					for(Player p : Bukkit.getOnlinePlayers()) {
						if(!p.hasPermission("vpn.command") && !p.isOp()) continue;
						if(ModuleDescriptor.Version.parse(currentversion).compareTo(ModuleDescriptor.Version.parse(read)) < 0) {
							p.sendMessage(Main.commandprefix("VpnBlocker","§cYour version is outdated please download the new one!\n§7§lDownload it at: \n" + "§bhttps://www.spigotmc.org/resources/vpn-blocker-proxy-detection-anti-bot.97689/"));
						}
					}
				}
		    } catch (IOException ignored) {}
		}
}
