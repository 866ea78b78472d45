/*
 * Looks up a joining player's proxy level and applies the configured reactions. setProxyLevel
 * either assigns level 0 at once for an allowed provider or sends the IP from getIP through getUrl
 * to asyncT.getReply, whose callback runs on the executor thread with the first response line.
 * That callback maps the reply to a level, caches it per IP in PlayerJoin.chacheip, notifies
 * admins and the player, and for levels above Main.allowToJoinMax schedules punishment, freezing,
 * bot counting and a delayed vpnkick that may start CheckAttack. sendKickPlayer records the kick
 * time and name that CheckAttack reads, and timeToString formats durations.
 */
package spigot.eu.proxychecker.utils;

import java.net.MalformedURLException;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import spigot.eu.proxychecker.Main;
import spigot.eu.proxychecker.listener.PlayerJoin;

public class Functions {

    public void setProxyLevel(Player p) throws MalformedURLException {

        if(!PlayerJoin.joining.contains(p.getName())) PlayerJoin.joining.add(p.getName());
        // Matched against the resolved host name; a match skips the remote lookup and caches level
        // 0 for the IP unless a level is already cached.
        if(Main.AllowProviders.contains(p.getAddress().getHostName())) {
            PlayerJoin.l0.add(p.getName());
            if(!PlayerJoin.chacheip.containsKey(getIP(p))) PlayerJoin.chacheip.put(getIP(p), 0);
            return;
        }
        asyncT.getReply(new asyncT.Consumer<String>() {
            @Override
            public void accept(String string) {
                if (!p.isOnline()) return;
                // Replies "0" to "4" become that level; anything else, such as "7" or an error
                // text, becomes 100, which exceeds the default AllowJoinMaxToLevel of 0.
                Integer x = 0;
                if(!p.isOp() && !p.hasPermission("vpn.bypass")) {
                    if (string.equalsIgnoreCase("0")) {
                        if(!PlayerJoin.l0.contains(p.getName()))PlayerJoin.l0.add(p.getName());
                        x = 0;
                    } else if (string.equalsIgnoreCase("1")) {
                        if(!PlayerJoin.l1.contains(p.getName()))PlayerJoin.l1.add(p.getName());
                        x = 1;
                    } else if (string.equalsIgnoreCase("2")) {
                        if(!PlayerJoin.l2.contains(p.getName()))PlayerJoin.l2.add(p.getName());
                        x = 2;
                    } else if (string.equalsIgnoreCase("3")) {
                        if(!PlayerJoin.l3.contains(p.getName()))PlayerJoin.l3.add(p.getName());
                        x = 3;
                    } else if (string.equalsIgnoreCase("4")) {
                        if(!PlayerJoin.l4.contains(p.getName()))PlayerJoin.l4.add(p.getName());
                        x = 4;
                    } else {
                        x = 100;
                    }
                } else {
                    // Ops and vpn.bypass holders keep level 0, so none of the reactions below
                    // apply to them.
                    if(!PlayerJoin.chacheip.containsKey(getIP(p))) PlayerJoin.chacheip.put(getIP(p), 0);
                    if(!PlayerJoin.l0.contains(p.getName()))PlayerJoin.l0.add(p.getName());
                }
                // The first level cached for an IP is kept; later lookups for the same address
                // don't overwrite it.
                if(!PlayerJoin.chacheip.containsKey(getIP(p))) PlayerJoin.chacheip.put(getIP(p), x);

                if(Main.adminN) {
                    for (Player admins : Bukkit.getOnlinePlayers()) {
                        if (admins.hasPermission("vpn.command")) {
                            // Admins are told only about levels above 0.
                            if(x > 0) {
                                admins.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.adminN_).replace("%player%", p.getName()).replace("%proxylevel%", x + ""));
                            }
                        }
                    }
                }

                if(Main.playerN) {
                    if(p.isOnline()) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.systemErfasst));
                    }
                }

                // Example: with allowToJoinMax at 0, a reply of "2" gives 2 > 0 and triggers the
                // actions below.
                if(x > Main.allowToJoinMax) {
                    if(Main.punish_) {
                        sendPunishment(p);
                    }
                    if(Main.freez) {
                        if(p.isOnline()) {
                            PlayerJoin.Freezed.add(p.getName());
                        }
                    }
                    if(Main.betterantibot) {
                        Main.joindbots = Main.joindbots + 1;
                        Main.kickedbots = Main.kickedbots + 1;
                        // Only the first flag time per name is stored; CheckAttack drops it after
                        // five seconds and decrements joindbots again.
                        if (PlayerJoin.allBots.get(p.getName()) == null) {
                            PlayerJoin.allBots.put(p.getName(), System.currentTimeMillis());
                        }
                        // The console runs vpnkick 10 ticks later; CheckAttack is started here
                        // only when no attack is running.
                        new BukkitRunnable() {
                            public void run() {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "vpnkick " + p.getName());
                            }
                        }.runTaskLater(Main.getInstance(), 10);

                        if (!CheckAttack.started) CheckAttack.startSchedular();
                    }
                }

            }

        }, getUrl(getIP(p)));
    }

    /**
     * Textual remote IP, used as the chacheip key and as the host parameter of the lookup.
     */
    public String getIP(Player p) {
        return p.getAddress().getAddress().getHostAddress();
    }

    /**
     * The base address comes from the proxychecker.api system property, with a built-in default,
     * and the IP is appended as the host query parameter.
     */
    public URL getUrl(String IP) throws MalformedURLException {
        return new URL(System.getProperty("proxychecker.api", "http://203.0.113.10") + "/minecraft.php?host=" + IP);
    }

    /**
     * After 20 ticks the console runs Main.punish with colour codes translated and %player%
     * replaced, so the default "kick %player% ..." kicks the player.
     */
    public void sendPunishment(Player p) {
        new BukkitRunnable() {
            public void run() {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes('&', Main.punish).replace("%player%", p.getName()));
            }
        }.runTaskLater(Main.getInstance(), 20);
    }

    /**
     * Kicks with Main.maxIPMessage after 20 ticks.
     */
    public void sendKick(Player p) {
        new BukkitRunnable() {
            public void run() {
                p.kickPlayer(ChatColor.translateAlternateColorCodes('&', Main.maxIPMessage));
            }
        }.runTaskLater(Main.getInstance(), 20);
    }

    /**
     * After 10 ticks, stores the kick time in lastbots and the name in Main.Lastbot, which
     * CheckAttack uses to decide when the attack ends, then kicks with %playername%, %proxylevel%
     * (from the IP cache) and %br% (a line break) filled in.
     */
    public void sendKickPlayer(Player p, String text) {
        new BukkitRunnable() {
            public void run() {
                long current = System.currentTimeMillis();
                if(PlayerJoin.lastbots.get(p.getName()) == null) {
                    PlayerJoin.lastbots.put(p.getName(), current);
                } else {
                    PlayerJoin.lastbots.remove(p.getName());
                    PlayerJoin.lastbots.put(p.getName(), current);
                }
                Main.Lastbot = p.getName();
                p.kickPlayer(ChatColor.translateAlternateColorCodes('&', text).replace("%playername%", p.getName()).replace("%proxylevel%", PlayerJoin.chacheip.get(getIP(p)) + "").replace("%br%", "\n"));
            }
        }.runTaskLater(Main.getInstance(), 10);
    }

    /**
     * Example: 3725000 ms gives 3725 s, then 1 h with 125 s left and 2 m with 5 s left, so shorten
     * yields "1h 2m 5s" and otherwise "1 Hour, 2 Minutes, 5 Seconds"; the trailing separator is
     * cut, and anything under one second returns "0s" or "0 Seconds".
     */
    public String timeToString(long time, boolean shorten) {
        String msg = "";
        long seconds = time / 1000;
        if(seconds >= 86400) {
            long days = seconds / 86400;
            msg += days + (shorten ? "d " : days == 1 ? " Day, " : " Days, ");
            seconds %= 86400;
        }
        if(seconds >= 3600) {
            long hours = seconds / 3600;
            msg += hours + (shorten ? "h " : hours == 1 ? " Hour, " : " Hours, ");
            seconds %= 3600;
        }
        if(seconds >= 60) {
            long minutes = seconds / 60;
            msg += minutes + (shorten ? "m " : minutes == 1 ? " Minute, " : " Minutes, ");
            seconds %= 60;
        }
        if(seconds > 0) msg += seconds + (shorten ? "s " : seconds == 1 ? " Second, " : " Seconds, ");
        if(!msg.isEmpty()) msg = msg.substring(0, msg.length() - (shorten ? 1 : 2));
        else msg = (shorten ? "0s" : "0 Seconds");
        return msg;
    }
}
