// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
	void cancel();
}
