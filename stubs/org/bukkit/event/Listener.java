// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
