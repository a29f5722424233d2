// Stand-in for the Paper API's org.bukkit.Bukkit: static access to the one running stand-in Server.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() { }

    /**
     * Replaces any earlier server, whereas Bukkit throws once a server is set.
     */
    static void setServer(Server running) { server = running; }
    public static Server getServer() { return server; }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    /** Online players only, as on a real server. */
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static void broadcast(Component message) { server.broadcast(message); }

    /**
     * No size check here, whereas Bukkit rejects chest sizes that are not multiples of 9.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new Inventory(InventoryType.CHEST, size, owner, Server.plain(title));
    }
}
