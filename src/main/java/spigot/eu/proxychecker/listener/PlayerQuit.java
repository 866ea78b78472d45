/*
 * Removes a leaving player from the shared collections in PlayerJoin: the joining list, the
 * per-level name list, the IP cache and the freeze list.
 */
package spigot.eu.proxychecker.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import spigot.eu.proxychecker.utils.Functions;

public class PlayerQuit implements Listener {
  Functions f = new Functions();
  @EventHandler
  public void onQuit(PlayerQuitEvent e) {
    Player target = e.getPlayer();

    if (PlayerJoin.joining.contains(target.getName())){
      PlayerJoin.joining.remove(target.getName());
    }

    // The cached level picks which of l0 to l4 holds the name. A level outside 0 to 4 removes no
    // name, but the IP entry is still dropped.
    if (PlayerJoin.chacheip.get(f.getIP(target)) != null) {
      int x = PlayerJoin.chacheip.get(f.getIP(target));
      if (x == 0) {
        PlayerJoin.l0.remove(target.getName());
      } else if (x == 1) {
        PlayerJoin.l1.remove(target.getName());
      } else if (x == 2) {
        PlayerJoin.l2.remove(target.getName());
      } else if (x == 3) {
        PlayerJoin.l3.remove(target.getName());
      } else if (x == 4) {
        PlayerJoin.l4.remove(target.getName());
      }

      PlayerJoin.chacheip.remove(f.getIP(target));
    }
    if (PlayerJoin.Freezed.contains(target.getName())) {
      PlayerJoin.Freezed.remove(target.getName());
    }
  }

}
