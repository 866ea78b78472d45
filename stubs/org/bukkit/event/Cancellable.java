// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): an event that a listener can cancel.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
