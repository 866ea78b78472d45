// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): runs tasks on the server's ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.List;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	BukkitTask runTask(Plugin plugin, Runnable task);

	BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

	void cancelTask(int taskId);

	void cancelTasks(Plugin plugin);

	boolean isQueued(int taskId);

	List<BukkitTask> getPendingTasks();
}
