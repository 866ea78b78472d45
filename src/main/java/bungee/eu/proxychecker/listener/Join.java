/*
 * Decides per client IP whether a login may proceed, using a numeric level cached in the shared
 * static map chache. onHandshake seeds the cache first: it gives allowed hostnames level 0, and
 * for a new IP it marks the IP pending and starts a web lookup through setProxyLevel. Joinen then
 * runs on a scheduler thread. It lets whitelisted UUIDs and allowed hostnames through at level 0
 * and kicks an IP whose cached level exceeds Main.AllowJoinMaxToLevel. Otherwise it may start a
 * lookup, and finally it cancels its own task through finish.
 */
package bungee.eu.proxychecker.listener;

import bungee.eu.proxychecker.Main;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.PlayerHandshakeEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.event.EventHandler;

import spigot.eu.proxychecker.utils.UUIDFetcher;
import spigot.eu.proxychecker.utils.asyncT;

public class Join implements Listener {

	// Save for the IP's checks in
	public static Map<String, Integer> chache = new ConcurrentHashMap<String, Integer>();
	// Save the task id
	public static Map<String, Integer> taskid = new ConcurrentHashMap<String, Integer>();
	// This ip is working
	public static List<String> pending = new CopyOnWriteArrayList<String>();
	// Save the task
	private ScheduledTask task;

	public Join(Main main) {
		ProxyServer.getInstance().getPluginManager().registerListener(main, this);
	}

	@EventHandler
	public void Joinen(final PreLoginEvent event) {

		// Save the full IP
		final InetSocketAddress IPAdressPlayer = event.getConnection().getAddress();

		// Save the real IP
		final String sIp = IPAdressPlayer.getAddress().getHostAddress();

		// Everything below runs on a scheduler thread, so the disconnect further down acts on the
		// connection from that thread.
		task = ProxyServer.getInstance().getScheduler().runAsync(Main.getInstance(), new Runnable() {

			public void run() {

				// Whitelist patterns are matched against the UUID's string form; a match sets
				// level 0 and skips every later check.
				UUID uuid = UUIDFetcher.getUUID(event.getConnection().getName());
				for (Pattern WhitelistPattern : Main.getFileManager().getConfigFile().getAllowWhite()) {

					if (WhitelistPattern.matcher(String.valueOf(uuid)).matches()) {
						chache.put(sIp, 0);
						if (Main.DebugMessages) {
							System.out.println("Player:" + event.getConnection().getName() + " is in AllowWhitelist. the ip is now on level 0 settet.... [1]");
						}

						if (!chache.containsKey(sIp)) {
							chache.put(sIp, 0);
						}
						return;
					}
				}

				// getHostName may need a reverse lookup, which is done here off the event thread
				// before matching against AllowProviders.
				String hostname = IPAdressPlayer.getHostName();

				if (Main.AllowProviders.contains(hostname)) {
					chache.put(sIp, 0);
					if (Main.DebugMessages) {
						System.out.println("IP:" + sIp + " is in AllowProvider. the ip is now on level 0 settet.... [1]");
					}

					if (!chache.containsKey(sIp)) {
						chache.put(sIp, 0);
					}

					return;
				}

				// is this IP already on the list with a level over
				// AllowJoinMAxToLevel
				if (chache.containsKey(sIp) && chache.get(sIp) > Main.AllowJoinMaxToLevel) {
					ProxyServer.getInstance().getConsole()
							.sendMessage(new TextComponent(Main.prefix + "§cLoginEvent for IP: §l" + sIp + " §cis blocked..."));
					// The kick text has its & colour codes translated first, then %playername%,
					// %proxylevel% and %br% are replaced.
					event.getConnection().disconnect(TextComponent.fromLegacyText(
							ChatColor.translateAlternateColorCodes('&', Main.BetterAntibot + "\n&7&ohttps://www.spigotmc.org/resources/vpn-blocker-proxy-detection-anti-bot.97689/") //DONT DELETE!!!!!
							.replace("%playername%", event.getConnection().getName()).replace("%proxylevel%", chache.get(sIp) + "").replace("%br%", "\n")));
					return;

				} else if (chache.containsKey(sIp)) {
					// An IP still at 201 gets a new lookup only if no lookup for it is listed in
					// pending.
					if (chache.get(sIp) == 201) {
						if (!pending.contains(sIp)) {
							pending.add(sIp);
							try {
								setProxyLevel(sIp);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// Both the 201 marker and the pending entry are set before the request, so the
					// callback accepts the reply.
					chache.put(sIp, 201);
					pending.add(sIp);
					try {
						setProxyLevel(sIp);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}

				// Reached only when none of the returns above ran; the task's id is stored and
				// then passed to finish.
				int id = task.getId();
				taskid.put(sIp, id);
				finish(taskid.get(sIp), sIp);
			}
		});
		
	}

	/**
	 * Often runs before PreLoginEvent, so it can seed the cache early.
	 */
	@EventHandler
	public void onHandshake(final PlayerHandshakeEvent event) {

		// Save the full IP
		final InetSocketAddress IPAdressPlayer = event.getConnection().getAddress();

		// Save the real IP
		final String sIp = IPAdressPlayer.getAddress().getHostAddress();

		if (!chache.containsKey(sIp)) {

			String hostname = IPAdressPlayer.getHostName();
			if (Main.AllowProviders.contains(hostname)) {
				chache.put(sIp, 0);
				if (Main.DebugMessages) {
					System.out.println("IP:" + sIp + " is in AllowProvider. the ip is now on level 0 settet.... [2]");
				}
				if (!chache.containsKey(sIp)) {
					chache.put(sIp, 0);
				}
				return;
			}

		}

		// An IP that is already cached is still added here, which lets a later reply for it
		// overwrite its level.
		if (!pending.contains(sIp)) {
			pending.add(sIp);
		}

		try {
			if (!chache.containsKey(sIp)) {
				chache.put(sIp, 201);
				setProxyLevel(sIp);
			}
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Replies are parsed as integers: "5" stores 5, while "abc" falls back to 200 and prints a
	 * console notice. chache.replace changes only keys that already exist, so the 201 marker must
	 * be in place first.
	 */
	public void setProxyLevel(final String ip) throws MalformedURLException {

		asyncT.getReply(new asyncT.Consumer<String>() {

			public void accept(String string) {
				Integer i = 999;
				try {
					i = Integer.valueOf(string);
				} catch (Exception e) {
					i = 200;
				}

				if (i == 200) {
					ProxyServer.getInstance().getConsole().sendMessage(new TextComponent(Main.prefix + "§cThis player was to fast."));
				}

				if (pending.contains(ip)) {
					pending.remove(ip);
					chache.replace(ip, i);
				} else
					ProxyServer.getInstance().getConsole().sendMessage(new TextComponent(Main.prefix + "§9IP: §l" + ip + " §9is maybe a bugger."));
			}
		}, getUrl(ip, "&p=B"));

	}

	public URL getUrl(String IP, String suffix) throws MalformedURLException {
		return new URL(System.getProperty("proxychecker.api", "http://iplevel.example") + "/minecraft.php?host=" + IP + suffix);
	}

	/**
	 * Cancels the scheduler task by id and drops the IP's taskid entry. If cancel throws, the
	 * exception is swallowed and the entry stays.
	 */
	@SuppressWarnings("deprecation")
	public void finish(Integer id, String IP) {

		try {
			ProxyServer.getInstance().getScheduler().cancel(id);
			taskid.remove(IP);
		} catch (Exception e) {

		}
	}
}
