// Stand-in for the Paper API's org.bukkit.event.inventory.InventoryClickEvent: a click on one slot
// of a view, with the clicker's cursor.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Inventory clickedInventory;
    private final int slot;
    private final ClickType click;
    private final int hotbarButton;

    public InventoryClickEvent(InventoryView view, Inventory clickedInventory, int slot, ClickType click, int hotbarButton) {
        this.view = view;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.click = click;
        this.hotbarButton = hotbarButton;
    }

    public InventoryView getView() { return view; }
    public Inventory getClickedInventory() { return clickedInventory; }
    public int getSlot() { return slot; }
    public ClickType getClick() { return click; }
    public int getHotbarButton() { return hotbarButton; }
    /**
     * A click outside the view, with no clicked inventory, throws here, whereas Paper returns null
     * for it.
     */
    public ItemStack getCurrentItem() { return clickedInventory.getItem(slot); }
    public ItemStack getCursor() { return view.getPlayer().getItemOnCursor(); }
    public Entity getWhoClicked() { return view.getPlayer(); }
}
