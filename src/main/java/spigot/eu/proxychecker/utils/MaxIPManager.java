/*
 * Counts online players whose textual IP equals the given one, ignoring case and the joining
 * player; for example, two other players on that address give 2.
 */
package spigot.eu.proxychecker.utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MaxIPManager {

    public static class MaxIpsManager {

        public static String getIP(Player player) {
            return player.getAddress().getAddress().getHostAddress();
        }

        public static int getAmount(String ip, Player joiningPlayer) {
            return (int) Bukkit.getServer().getOnlinePlayers().stream().filter(player1 -> getIP(player1).equalsIgnoreCase(ip) && !player1.equals(joiningPlayer)).count();
        }

    }

}
