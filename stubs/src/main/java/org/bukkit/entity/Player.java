// Stand-in for the Paper API's org.bukkit.entity.Player: a player kept by the stand-in server while
// offline too, with an inventory, an ender chest, a data container, health and an open view.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

public class Player extends Entity implements CommandSender, OfflinePlayer {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory enderChest = new Inventory(InventoryType.ENDER_CHEST, 27, null, "Ender Chest");
    private final PersistentDataContainer data = new PersistentDataContainer();
    private boolean online, op, sneaking, dead;
    private double health = 20;
    private Player killer;
    private InventoryView openView;
    private ItemStack cursor;

    public Player(String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), location);
        this.name = name;
    }

    public String getName() { return name; }
    @Override public void sendMessage(String message) { Bukkit.getServer().print("[to " + name + "] " + message.replaceAll("§.", "")); }
    public void sendMessage(Component message) { sendMessage(Server.plain(message)); }
    /**
     * Only op counts here, while in Paper a permission's declared default and any granted
     * permissions also decide the answer.
     */
    @Override public boolean hasPermission(String permission) { return op; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public boolean isDead() { return dead; }
    public double getHealth() { return health; }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    public PlayerInventory getInventory() { return inventory; }
    public Inventory getEnderChest() { return enderChest; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public ItemStack getItemOnCursor() { return cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item; }

    public InventoryView openInventory(Inventory top) { return openView = new InventoryView(top, this); }
    public void closeInventory() { openView = null; }
    /** With nothing open, the view shows the player's own inventory. */
    public InventoryView getOpenInventory() { return openView != null ? openView : new InventoryView(inventory, this); }

    /** Fires PlayerTeleportEvent; a cancelled teleport leaves the player where they are. */
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        if (Bukkit.getPluginManager().callEvent(new PlayerTeleportEvent(this, to, cause)).isCancelled()) return false;
        moveTo(to);
        return true;
    }

    /** Puts the player at a place, firing PlayerChangedWorldEvent when the world changes. */
    public void moveTo(Location to) {
        boolean worldChanged = getWorld() != to.getWorld();
        setLocation(to);
        Bukkit.getServer().print(name + " is now at " + to);
        if (worldChanged) Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
    }

    public void damage(double amount) { setHealth(health - amount); }

    /** At 0 the player dies and respawns at once, at the main world's spawn unless a listener says otherwise. */
    public void setHealth(double value) {
        // Negative values are clamped to 0 here, whereas Paper throws IllegalArgumentException for
        // health below 0 or above the maximum.
        health = Math.max(0, value);
        if (health > 0 || dead) return;
        dead = true;
        Bukkit.getServer().print(name + " died");
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
        // The player respawns at once here, whereas in Paper a dead player stays dead until the
        // client asks to respawn.
        Location spawn = Bukkit.getWorlds().get(0).getSpawnLocation();
        spawn = Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(this, spawn)).getRespawnLocation();
        dead = false;
        health = 20;
        killer = null;
        moveTo(spawn);
    }
}
