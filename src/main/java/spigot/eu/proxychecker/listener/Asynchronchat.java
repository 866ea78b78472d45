/*
 * Holds back chat from players whose IP has no cached proxy level yet and, after a delay, scans
 * them. It also cancels messages from players whose cached level is above Main.allowToJoinMax. It
 * relies on PlayerJoin.chacheip and PlayerJoin.joining, and checks nothing while
 * Main.playerSendChat is off.
 */
package spigot.eu.proxychecker.listener;

import java.net.MalformedURLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import spigot.eu.proxychecker.Main;
import spigot.eu.proxychecker.utils.Functions;

public class Asynchronchat implements Listener{

	Functions f = new Functions();

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		if(Main.playerSendChat){
		if(!PlayerJoin.chacheip.containsKey(f.getIP(p)) || PlayerJoin.chacheip.get(f.getIP(p)) == null){
			p.sendMessage(Main.commandprefix("VPN-Blocker", "§cwait a moment before you write."));
			e.setCancelled(true);

			// The delay of 60 ticks is about three seconds at the normal 20 ticks per second. The
			// scan is skipped if the player is still joining or if the IP was cached in the
			// meantime.
			Bukkit.getServer().getScheduler().runTaskLater(Main.getInstance(), () -> {
				if(PlayerJoin.joining.contains(p.getName())){
					return;
				}

				if(PlayerJoin.chacheip.containsKey(f.getIP(p))){
					return;
				}
				try {
					f.setProxyLevel(p);
					for (Player s : Bukkit.getOnlinePlayers()) {
						if (s.isOp() || s.hasPermission("vpn.command")) {
							s.sendMessage(Main.commandprefix("VPNBLOCKER",
									"§f" + p.getName() + " §cis not initialized by the system, the scanning process is now underway."));
						}

					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			}, 60);

			// No proxy level known yet, nothing to compare against
			return;
		}
			// For example, with an allowed maximum of 2, a cached level of 3 blocks the message
			// and a level of 2 lets it through.
			if(PlayerJoin.chacheip.get(f.getIP(p)) > Main.allowToJoinMax){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.chat));
				e.setCancelled(true);

			}
	}


}
}
