// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): kinds of inventory, and of slot.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST;

	public enum SlotType {
		CONTAINER
	}
}
