// Stand-in for the Paper API's org.bukkit.Location: a point in a world.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }
    /** Every chunk of the stand-in worlds stays loaded. */
    public boolean isChunkLoaded() { return true; }

    public double distanceSquared(Location other) {
        if (other.world != world) throw new IllegalArgumentException("Cannot measure distance between " + world.getName() + " and " + other.world.getName());
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    /**
     * Prints the world name and block coordinates, unlike Bukkit's Location, whose toString lists
     * exact coordinates, pitch and yaw.
     */
    @Override
    public String toString() { return world.getName() + " " + getBlockX() + " " + getBlockY() + " " + getBlockZ(); }
}
