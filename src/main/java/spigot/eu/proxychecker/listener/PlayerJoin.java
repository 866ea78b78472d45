/*
 * Keeps the plugin's shared in-memory state in static collections. On each join it either kicks a
 * player whose IP already has too many connections or starts a proxy scan. Asynchronchat, InvEvent
 * and PlayerQuit read and clear these same collections.
 */
package spigot.eu.proxychecker.listener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import spigot.eu.proxychecker.Main;
import spigot.eu.proxychecker.utils.Functions;
import spigot.eu.proxychecker.utils.MaxIPManager;

public class PlayerJoin implements Listener {


	/**
	 * Maps an IP string to its proxy level, read as 0 to 4 by PlayerQuit. A missing entry or a
	 * null value means the IP has not been scanned yet.
	 */
	public static HashMap<String, Integer> chacheip = new HashMap<>();
	public static HashMap<String, Long> lastbots = new HashMap<>();
	public static HashMap<String, Long> allBots = new HashMap<>();
	public static ArrayList<String> Freezed = new ArrayList<>();
	public static ArrayList<String> config = new ArrayList<>();
	public static ArrayList<String> l1 = new ArrayList<>();
	public static ArrayList<String> l2 = new ArrayList<>();
	public static ArrayList<String> l3 = new ArrayList<>();
	public static ArrayList<String> l4 = new ArrayList<>();
	public static ArrayList<String> l0 = new ArrayList<>();
	public static ArrayList<String> joining = new ArrayList<>();
	Functions f = new Functions();


	@EventHandler
	public void onJoin(PlayerJoinEvent e) throws MalformedURLException {
		Player p = e.getPlayer();

		// Ops and vpn.bypass holders are never kicked. For example, with maxIPS 3, a count of 3
		// kicks the player.
		if(MaxIPManager.MaxIpsManager.getAmount(MaxIPManager.MaxIpsManager.getIP(p), p) >= Main.maxIPS && !p.isOp() && !p.hasPermission("vpn.bypass")){
			f.sendKick(p);
		}else{
			f.setProxyLevel(p);
		}

	}
}
