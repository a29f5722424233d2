// Stand-in for the Paper API's org.bukkit.entity.Item: an item stack lying on the ground of a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack itemStack;

    public Item(ItemStack itemStack, Location location) {
        super(UUID.randomUUID(), location);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }
    public void remove() { getWorld().getItems().remove(this); }
}
