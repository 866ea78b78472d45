// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): numbered item slots.
package org.bukkit.inventory;

public interface Inventory {
	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);
}
