// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): what an inventory belongs to.
package org.bukkit.inventory;

public interface InventoryHolder {
}
