// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): an amount of one material, with a name and lore (AIR has none).
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private ItemMeta meta;

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public ItemMeta getItemMeta() {
		if (type == Material.AIR) {
			return null;
		}
		Meta copy = new Meta();
		if (meta != null) {
			copy.setDisplayName(meta.getDisplayName());
			copy.setLore(meta.getLore());
		}
		return copy;
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		// Null clears the meta and gives false here, where Bukkit clears it and returns true.
		meta = type == Material.AIR ? null : itemMeta;
		return meta != null;
	}

	private static class Meta implements ItemMeta {
		private String displayName;
		private List<String> lore;

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public void setDisplayName(String name) {
			displayName = name;
		}

		@Override
		public List<String> getLore() {
			return lore;
		}

		@Override
		public void setLore(List<String> lore) {
			this.lore = lore == null ? null : List.copyOf(lore);
		}
	}
}
