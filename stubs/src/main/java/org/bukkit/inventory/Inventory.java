// Stand-in for the Paper API's org.bukkit.inventory.Inventory: slots holding the live item stacks,
// so a change the plug-in makes to a stack is a change to the inventory.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final ItemStack[] contents;
    private final InventoryHolder holder;
    private final String title;

    public Inventory(InventoryType type, int size, InventoryHolder holder, String title) {
        this.type = type;
        this.contents = new ItemStack[size];
        this.holder = holder;
        this.title = title;
    }

    public InventoryType getType() { return type; }
    public InventoryHolder getHolder() { return holder; }
    public String getTitle() { return title; }
    public int getSize() { return contents.length; }
    public ItemStack[] getContents() { return contents; }
    public ItemStack getItem(int slot) { return contents[slot]; }
    public void setItem(int slot, ItemStack item) { contents[slot] = item; }

    /**
     * Each stack goes to the first empty slot; a player's armour and offhand slots (36 to 40) are
     * left alone. Stacks that find no slot are returned, keyed by their place in the arguments.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            leftover.put(index, items[index]);
            for (int slot = 0; slot < (type == InventoryType.PLAYER ? 36 : contents.length); slot++) {
                if (contents[slot] == null || contents[slot].getType() == Material.AIR) {
                    contents[slot] = leftover.remove(index);
                    break;
                }
            }
        }
        return leftover;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title);
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null && contents[slot].getType() != Material.AIR) text.append("\n  ").append(slot).append(": ").append(contents[slot]);
        }
        return text.toString();
    }
}
