/*
 * Watches for a surge of flagged joins and, once one is seen, runs a repeating server task that
 * shows ops and vpn.command holders an action bar with the kicked count, average TPS and last bot
 * name. Functions.setProxyLevel counts each flagged player into Main.joindbots and
 * PlayerJoin.allBots, then calls startSchedular, which prunes stale entries and schedules the task
 * under id. Each run reads the kick time that Functions.sendKickPlayer stores in
 * PlayerJoin.lastbots for Main.Lastbot. When that kick is too old, the run ends the attack and
 * resets the shared counters in Main and PlayerJoin.
 */
package spigot.eu.proxychecker.utils;

import com.connorlinfoot.actionbarapiPAPI.Actionbar;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

import spigot.eu.proxychecker.Main;
import spigot.eu.proxychecker.listener.PlayerJoin;

public class CheckAttack {

    /**
     * Holds the task id returned by the scheduler; both the isQueued guard and stopTask rely on
     * it.
     */
    static int id = 918822;

    /**
     * Set on the task's first run and cleared when the attack ends, so further startSchedular
     * calls return early and Functions skips the call.
     */
    public static boolean started = false;

    /**
     * Computed once at class load; current is later copied into Main.someTime, and difference and
     * timeSeconds are shadowed by locals in the methods.
     */
    public static long current = System.currentTimeMillis();
    /**
     * Start time of the current attack, stamped while admins are notified and reset to 0 after the
     * Attack-Time summary.
     */
    public static long hatgestartet = 0;
    public static long difference = current - Main.someTime;
    public static long timeSeconds = TimeUnit.MILLISECONDS.toSeconds(difference);
    PlayerJoin pj = new PlayerJoin();

    /**
     * Used to format the attack duration in the end summary.
     */
    static Functions f = new Functions();

    public static synchronized void startSchedular() {
        // Drop bots that were registered at least 5 seconds ago
        try {
            if(PlayerJoin.allBots.size() > 0) {
                for (Map.Entry<String, Long> entry : PlayerJoin.allBots.entrySet()) {
                    String key = entry.getKey();
                    // Example: an entry stored at 1000 ms read at 6200 ms gives 5200 ms, which
                    // truncates to 5 s and is removed, so joindbots counts only bots flagged in
                    // the last five seconds; exceptions are swallowed so the start checks still
                    // run.
                    long difference = System.currentTimeMillis() - PlayerJoin.allBots.get(key);
                    long timeSeconds = TimeUnit.MILLISECONDS.toSeconds(difference);
                    if(timeSeconds >= 5) {
                        PlayerJoin.allBots.remove(key);
                        Main.joindbots = Main.joindbots - 1;
                    }
                }
            }
        } catch (Exception e) {}

        // A still-queued task or a running attack means no second display task is scheduled.
        if(Bukkit.getServer().getScheduler().isQueued(id))  return;

        if(started) {
            return;
        }

        // With startcheckafterbots at 3, the config default, the task starts only once four bots
        // are counted inside the five second window.
        if (Main.joindbots <= Main.startcheckafterbots) return;
        if (Main.Lastbot == "") return;

        // Runs on the main thread at once and then every 20 ticks, about once a second at full
        // TPS.
        id = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {
            @Override
            public void run() {
                // If Lastbot was reset while running, this task is cancelled, admins are warned,
                // and then every task of this plugin and every pending scheduler task is
                // cancelled.
                if(Main.Lastbot == "") {
                    Bukkit.getServer().getScheduler().cancelTask(id);

                    for(Player ps : Bukkit.getOnlinePlayers()) {
                        if(ps.hasPermission("vpn.command")|| ps.isOp()) {
                            ps.sendMessage("§4§lIf you receive this error message, you will most likely need to restart your server as all running Shedulars have been stopped! Please disable the setting 'BetterAntibot' at /vpnsettings!");
                        }
                    }


                    Bukkit.getServer().getScheduler().cancelTasks(Main.getInstance());
                    for(BukkitTask task : Bukkit.getScheduler().getPendingTasks()){
                        task.cancel();
                    }
                    return;
                }
                // The first run marks the attack active, blocks restarts through started, and
                // stamps the start time for the Attack-Time line.
                if(!Main.botAttack) {
                    Main.botAttack = true;
                    started = true;
                    for (Player ps : Bukkit.getOnlinePlayers()) {
                        if (ps.hasPermission("vpn.command") || ps.isOp()) {
                            ps.sendMessage(Main.commandprefix("VPNBLOCKER", "§awe has detected an Bot-Attack... §2activating actionbar notify."));
                            hatgestartet = System.currentTimeMillis();
                        }
                    }
                    Main.someTime = current;
                }
                if(Main.botAttack) {
                    for (Player ps : Bukkit.getOnlinePlayers()) {
                        if (ps.hasPermission("vpn.command") || ps.isOp()) {
                            float as = Main.tpsMeter.getAverageTps();
                            // An average of 16.5 shows as yellow "16.50"; 18 or more is green,
                            // below 15 red.
                            ChatColor asc = as >= 18 ? ChatColor.GREEN : (as >= 15 ? ChatColor.YELLOW : ChatColor.RED);
                            String tps = asc + String.format("%3.2f", as);
                            Actionbar.sendActionBar(ps, Main.commandprefix("§9§lVPN-B", "§aKicked: §2" + Main.kickedbots + " §8§l| §3§lCurrentTPS: §a§l" + tps + "§8§l | §7Lastbot: §c" + Main.Lastbot));
                        }
                    }

                    // stopTask only cancels future runs; the rest of this run still executes.
                    if (PlayerJoin.lastbots.isEmpty()) {
                        stopTask();
                    }
                    if(Main.Lastbot == "") {
                        stopTask();
                        return;
                    }

                    try {
                        if(PlayerJoin.allBots.size() > 0) {
                            for (Map.Entry<String, Long> entry : PlayerJoin.allBots.entrySet()) {
                                String key = entry.getKey();
                                long difference = System.currentTimeMillis() - PlayerJoin.allBots.get(key);
                                long timeSeconds = TimeUnit.MILLISECONDS.toSeconds(difference);
                                if(timeSeconds >= 5) {
                                    PlayerJoin.allBots.remove(key);
                                    Main.joindbots = Main.joindbots - 1;
                                }
                            }
                        }
                    } catch (Exception e) {}

                    // With stopactionbarafterbots at 10, a last kick 11 s ago gives 11 > 10 and
                    // ends the attack, while exactly 10 s keeps it running.
                    long difference = System.currentTimeMillis() - PlayerJoin.lastbots.get(Main.Lastbot);
                    long timeSeconds = TimeUnit.MILLISECONDS.toSeconds(difference);

                    if (timeSeconds > Main.stopactionbarafterbots) {
                        for (Player ps : Bukkit.getOnlinePlayers()) {
                            if (ps.hasPermission("vpn.command") || ps.isOp()) {
                                ps.sendMessage(Main.commandprefix("VPNBLOCKER", "§aBot-attack seems to be finished... §2disabling actionbar notify."));
                                ps.sendMessage("§8§l - §7Blocked-Proxy-Bots: §a§l" + Main.kickedbots);
                                ps.sendMessage("§8§l - §7Attack-Time: §a§l" + f.timeToString(System.currentTimeMillis() - hatgestartet, true));
                                hatgestartet = 0;
                            }
                        }
                        // Clearing every counter, Lastbot and started lets the guards in
                        // startSchedular pass again for the next attack.
                        Main.kickedbots = 0; Main.joindbots = 0; Main.Lastbot = ""; Main.someTime = 0;Main.botAttack = false;
                        started = false;
                        PlayerJoin.lastbots.clear();PlayerJoin.allBots.clear();
                        stopTask();
                        return;
                    }
                }
            }
        }, 0L, 20L);
    }

    public static void stopTask() {
        Bukkit.getServer().getScheduler().cancelTask(id);
    }
}
