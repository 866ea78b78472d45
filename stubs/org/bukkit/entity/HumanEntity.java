// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): a human that can have an inventory view open.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends CommandSender {
	InventoryView openInventory(Inventory inventory);

	void closeInventory();
}
