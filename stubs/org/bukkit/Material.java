// Stand-in for the Bukkit API (see Bukkit.java): the item types the plugin uses.
package org.bukkit;

public enum Material {
	AIR, APPLE, PAPER
}
