// Stand-in for the Bukkit API (see Bukkit.java): a world.
package org.bukkit;

public interface World {
}
