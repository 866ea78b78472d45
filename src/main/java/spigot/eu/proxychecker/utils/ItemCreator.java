/*
 * Builds inventory items in chained calls: each setter stores one property and returns the same
 * builder, and build() makes a fresh ItemStack from whatever has been set so far.
 */
package spigot.eu.proxychecker.utils;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemCreator {

	/**
	 * Until material() is called, build() yields an AIR stack, which gets no name or lore.
	 */
	private Material material = Material.AIR;
	private String displayName;
	private List<String> lore;
	private int amount = 1;

	public ItemCreator material(Material material) {
		this.material = material;
		return this;
	}

	public ItemCreator displayName(String displayName) {
		this.displayName = displayName;
		return this;
	}

	public ItemCreator lore(List<String> lore) {
		this.lore = lore;
		return this;
	}

	public ItemCreator amount(int amount) {
		this.amount = amount;
		return this;
	}

	/**
	 * Each call makes a new stack from the current fields, so one builder can yield several items.
	 * A name or lore never set is passed to the meta as null.
	 */
	public ItemStack build() {
		ItemStack item = new ItemStack(material, amount);
		ItemMeta meta = item.getItemMeta();
		if (meta != null) { // AIR has no meta
			meta.setDisplayName(displayName);
			meta.setLore(lore);
			item.setItemMeta(meta);
		}
		return item;
	}
}
