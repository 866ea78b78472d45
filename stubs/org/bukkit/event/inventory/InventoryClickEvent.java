// Stand-in for the Bukkit API (see org/bukkit/Bukkit.java): a player clicks a slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
	private boolean cancel;
	private final int rawSlot;
	private final int hotbarKey;

	public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click, InventoryAction action) {
		super(view);
		this.rawSlot = slot;
		this.hotbarKey = -1;
	}

	public final HumanEntity getWhoClicked() {
		return transaction.getPlayer();
	}

	public ItemStack getCurrentItem() {
		// The slot type is not kept here, so outside clicks also read the view, where Bukkit
		// returns null for them.
		return transaction.getItem(rawSlot);
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public int getHotbarButton() {
		return hotbarKey;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
