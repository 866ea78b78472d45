// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): an inventory a player has open above the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
	Inventory getTopInventory();

	Inventory getBottomInventory();

	HumanEntity getPlayer();

	String getTitle();

	ItemStack getItem(int slot);
}
