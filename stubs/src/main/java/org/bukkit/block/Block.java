// Stand-in for the Paper API's org.bukkit.block.Block: one block of a flat stand-in world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return getState() instanceof Container ? Material.CHEST : y <= 64 ? Material.STONE : Material.AIR; }
    public Block getRelative(BlockFace face) { return new Block(world, x, y + face.getModY(), z); }
    /** The chest placed here, a Container, or else the block itself. */
    public Object getState() {
        Container container = world.getContainerAt(x, y, z);
        return container != null ? container : this;
    }
    public Location getLocation() { return new Location(world, x, y, z); }
}
