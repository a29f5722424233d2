// Stand-in for the Paper API's org.bukkit.World: a flat world, solid up to y 64 and air above, that
// holds the chests placed in it and the items lying on its ground.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.event.inventory.InventoryType;

public class World {
    private final String name;
    private final Map<String, Container> containers = new HashMap<>();
    private final List<Item> items = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    public Location getSpawnLocation() { return new Location(this, 0, 65, 0); }
    /**
     * This is always 64 here, whatever x and z are, where Paper reads the height from the real
     * terrain.
     */
    public int getHighestBlockYAt(int x, int z) { return 64; }
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Container getContainerAt(int x, int y, int z) { return containers.get(x + "," + y + "," + z); }
    public List<Item> getItems() { return items; }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item dropped = new Item(item, location);
        items.add(dropped);
        return dropped;
    }

    public void placeChest(int x, int y, int z) {
        Location location = new Location(this, x, y, z);
        containers.put(x + "," + y + "," + z, new Container() {
            private final Inventory inventory = new Inventory(InventoryType.CHEST, 27, this, "Chest");
            @Override public Inventory getInventory() { return inventory; }
            @Override public Location getLocation() { return location; }
        });
    }
}
