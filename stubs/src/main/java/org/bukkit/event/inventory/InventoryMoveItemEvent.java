// Stand-in for the Paper API's org.bukkit.event.inventory.InventoryMoveItemEvent: a hopper moving a stack.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryMoveItemEvent extends Event {
    private final ItemStack item;
    private final Inventory destination;

    public InventoryMoveItemEvent(ItemStack item, Inventory destination) {
        this.item = item;
        this.destination = destination;
    }

    /**
     * Gives the stack itself; Paper returns a copy.
     */
    public ItemStack getItem() { return item; }
    public Inventory getDestination() { return destination; }
}
