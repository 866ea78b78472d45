/*
 * Cancels each move of a player whose name is in PlayerJoin.Freezed, so a frozen player stays in
 * place.
 */
package spigot.eu.proxychecker.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class Freez implements Listener {

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if (PlayerJoin.Freezed.contains(e.getPlayer().getName())) {
			e.setCancelled(true);
		}
	}
}
