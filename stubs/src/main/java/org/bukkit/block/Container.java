// Stand-in for the Paper API's org.bukkit.block.Container: a block state holding an inventory.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.InventoryHolder;

public interface Container extends InventoryHolder {
    Location getLocation();
}
