// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): how a slot was clicked.
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT
}
