// Stand-in for the Paper API's org.bukkit.entity.Entity: something with an identity and a place.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final UUID uniqueId;
    private Location location;

    public Entity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location;
    }

    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
    public World getWorld() { return location.getWorld(); }
}
