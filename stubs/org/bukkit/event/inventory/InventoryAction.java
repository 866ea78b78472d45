// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): what a click does to the items.
package org.bukkit.event.inventory;

public enum InventoryAction {
	PICKUP_ALL
}
