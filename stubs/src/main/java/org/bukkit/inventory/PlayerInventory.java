// Stand-in for the Paper API's org.bukkit.inventory.PlayerInventory: slots 0 to 35, armour 36 to 39,
// the offhand at 40, and a held hotbar slot.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() { super(InventoryType.PLAYER, 41, null, "Inventory"); }

    public int getHeldItemSlot() { return heldItemSlot; }
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }
    public ItemStack getItemInMainHand() { return orAir(getItem(heldItemSlot)); }
    public ItemStack getItemInOffHand() { return orAir(getItem(40)); }

    private static ItemStack orAir(ItemStack item) { return item != null ? item : new ItemStack(Material.AIR); }
}
