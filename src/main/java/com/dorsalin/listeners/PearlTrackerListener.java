/*
 * Creates prison pearls when one player kills another, then follows each pearl item as it moves,
 * keeping the active-pearl map and the database in step with who holds it or where it lies. A
 * pearl item is recognised only by the prisoner UUID kept in its persistent data, which
 * getVictimFromPearl reads. Destruction, despawn, shattering, or a container found without its
 * pearl on chunk load leads to release. Other handlers keep unsummoned prisoners in the configured
 * prison world and block pearls from ender chests and the offhand.
 */
package com.dorsalin.listeners;

import com.dorsalin.PrisonPearlRedux;
import com.dorsalin.models.PrisonPearl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class PearlTrackerListener implements Listener {
    private final PrisonPearlRedux plugin;
    /**
     * The key under which a pearl item stores its prisoner's UUID as a string, namespaced to this
     * plugin.
     */
    private final NamespacedKey pearlKey;

    public PearlTrackerListener(PrisonPearlRedux plugin) {
        this.plugin = plugin;
        this.pearlKey = new NamespacedKey(plugin, "prisoner_uuid");
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        // Only deaths with a player killer can imprison.
        if (!(event.getEntity() instanceof Player victim) || victim.getKiller() == null) return;
        Player killer = victim.getKiller();

        // A player who kills themself is not imprisoned.
        if (victim.getUniqueId().equals(killer.getUniqueId())) return;
        // An already imprisoned victim gets no second pearl.
        if (plugin.getActivePearls().containsKey(victim.getUniqueId())) return;

        ItemStack pearlToConsume = null;
        ItemStack offhand = killer.getInventory().getItemInOffHand();

        // The blank pearl is taken from the offhand first, otherwise from the first unbound ender
        // pearl in the inventory. Pearls already bound to a prisoner are never consumed.
        if (offhand.getType() == Material.ENDER_PEARL && getVictimFromPearl(offhand) == null) {
            pearlToConsume = offhand;
        } else {
            for (ItemStack item : killer.getInventory().getContents()) {
                if (item != null && item.getType() == Material.ENDER_PEARL && getVictimFromPearl(item) == null) {
                    pearlToConsume = item; break;
                }
            }
        }

        if (pearlToConsume != null) {
            // Takes one pearl from the stack; a stack of 1 drops to 0, which the server treats as
            // an empty slot.
            pearlToConsume.setAmount(pearlToConsume.getAmount() - 1);

            ItemStack pearl = new ItemStack(Material.ENDER_PEARL);
            ItemMeta meta = pearl.getItemMeta();
            // The display name is only cosmetic, because getVictimFromPearl reads nothing but the
            // persistent-data UUID.
            meta.setDisplayName("§5Prison Pearl: §f" + victim.getName());
            meta.getPersistentDataContainer().set(pearlKey, PersistentDataType.STRING, victim.getUniqueId().toString());
            meta.setEnchantmentGlintOverride(true);
            pearl.setItemMeta(meta);

            // A pearl that does not fit in the killer's inventory drops at the killer's feet.
            Map<Integer, ItemStack> leftover = killer.getInventory().addItem(pearl);
            leftover.values().forEach(item -> killer.getWorld().dropItemNaturally(killer.getLocation(), item));

            // The killer is recorded as holder, along with the killer's location. A dropped pearl
            // has no holder.
            PrisonPearl data = new PrisonPearl(victim.getUniqueId(), victim.getName(), killer.getLocation(), leftover.isEmpty() ? killer.getUniqueId() : null);
            // Every other handler checks this map entry, so it is added before imprison runs and
            // before the async save completes.
            plugin.getActivePearls().put(victim.getUniqueId(), data);
            plugin.getDatabaseManager().savePearlAsync(data);

            plugin.getPearlManager().imprison(victim);
            plugin.getPearlManager().sendDiscordAlert("🔴 **" + killer.getName() + "** has imprisoned **" + victim.getName() + "**!");
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        UUID id = getVictimFromPearl(event.getItemDrop().getItemStack());
        if (id != null && plugin.getActivePearls().containsKey(id)) {
            PrisonPearl p = plugin.getActivePearls().get(id);

            // A pearl cannot be dropped within five minutes of its creation
            long timeInPrison = System.currentTimeMillis() - p.getCreationTime();
            // 300000 ms is 5 × 60 × 1000. Cancelling the event keeps the item in the player's
            // inventory and leaves the holder unchanged.
            if (timeInPrison < 300000) {
                event.setCancelled(true);
                event.getPlayer().sendMessage("§cThe pearl's magic is still volatile. You cannot drop it yet!");
                return;
            }

            // A dropped pearl has no holder, and its location is the spot where the item entity
            // spawned.
            p.setHolderId(null);
            p.setLocation(event.getItemDrop().getLocation());
            plugin.getDatabaseManager().savePearlAsync(p);
        }
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        UUID id = getVictimFromPearl(event.getItem().getItemStack());
        if (id != null && plugin.getActivePearls().containsKey(id)) {
            PrisonPearl p = plugin.getActivePearls().get(id);
            // Any player who picks up the pearl becomes its holder, and clearing the location
            // marks the pearl as held.
            p.setHolderId(player.getUniqueId());
            p.setLocation(null);
            plugin.getDatabaseManager().savePearlAsync(p);
        }
    }

    @EventHandler
    public void onHopperMove(InventoryMoveItemEvent event) {
        UUID id = getVictimFromPearl(event.getItem());
        if (id != null && plugin.getActivePearls().containsKey(id)) {
            PrisonPearl p = plugin.getActivePearls().get(id);
            // Only moves into a block container record a new location. Moves into holders that are
            // not block containers leave the record unchanged.
            if (event.getDestination().getHolder() instanceof Container container) {
                p.setHolderId(null);
                p.setLocation(container.getLocation());
                plugin.getDatabaseManager().savePearlAsync(p);
            }
        }
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        // Iterates a copy, since release removes pearls from the map.
        for (PrisonPearl pearl : new ArrayList<>(plugin.getActivePearls().values())) {
            // Only pearls lying in the world or stored in a container have a location to check.
            if (pearl.isHeldByPlayer() || pearl.getLocation() == null) continue;
            Location loc = pearl.getLocation();
            // Shifting a block coordinate right by 4 gives its chunk coordinate, since chunks are
            // 16 blocks wide. For example, x = 35 gives 2, and x = -1 gives -1 because the shift
            // floors.
            if (loc.getWorld().equals(event.getWorld()) &&
                    (loc.getBlockX() >> 4) == event.getChunk().getX() &&
                    (loc.getBlockZ() >> 4) == event.getChunk().getZ()) {

                Block block = loc.getBlock();
                if (block.getState() instanceof Container container) {
                    // Release happens only when the container no longer holds this prisoner's
                    // pearl. If the block is no longer a container, nothing is released.
                    if (Arrays.stream(container.getInventory().getContents()).noneMatch(item -> pearl.getVictimId().equals(getVictimFromPearl(item)))) {
                        plugin.getPearlManager().release(pearl.getVictimId(), "Pearl lost during world transit.");
                    }
                }
            }
        }
    }

    @EventHandler
    public void onEnvironmentalDamage(EntityDamageEvent event) {
        // Any damage event on a dropped bound pearl, such as fire, lava or an explosion, releases
        // the prisoner and removes the item.
        if (event.getEntity() instanceof Item item) {
            UUID id = getVictimFromPearl(item.getItemStack());
            if (id != null && plugin.getActivePearls().containsKey(id)) {
                plugin.getPearlManager().release(id, "Your pearl was physically destroyed!");
                item.remove();
            }
        }
    }

    @EventHandler
    public void onPearlInteract(PlayerInteractEvent event) {
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Only the main-hand item is checked here.
            ItemStack item = event.getPlayer().getInventory().getItemInMainHand();
            if (item.getType() == Material.ENDER_PEARL) {
                UUID id = getVictimFromPearl(item);
                if (id != null && plugin.getActivePearls().containsKey(id)) {
                    // Always cancel the vanilla throw
                    event.setCancelled(true);

                    // Sneaking shatters the pearl
                    if (event.getPlayer().isSneaking()) {
                        item.setAmount(0); // Destroy the item
                        plugin.getPearlManager().release(id, "Your captor shattered your pearl!");
                        event.getPlayer().sendMessage("§aYou shattered the pearl and freed the prisoner.");
                    } else {
                        event.getPlayer().sendMessage("§cYou cannot throw a bound Prison Pearl! Shift-Right-Click to free the prisoner.");
                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onRespawn(PlayerRespawnEvent event) {
        // HIGHEST priority lets this respawn location replace ones set by lower-priority
        // listeners.
        PrisonPearl pearl = plugin.getActivePearls().get(event.getPlayer().getUniqueId());
        if (pearl != null) {
            // A summoned prisoner who dies is no longer summoned
            if (pearl.isSummoned()) {
                pearl.setSummoned(false);
                event.getPlayer().sendMessage("§cYou died while summoned! Your soul is bound back to the prison.");
            }

            // The name prison_world is used when the config key is missing, and a missing world
            // leaves the respawn location unchanged.
            String prisonWorld = plugin.getConfig().getString("prison-world", "prison_world");
            World prison = Bukkit.getWorld(prisonWorld);
            if (prison != null) event.setRespawnLocation(plugin.getPearlManager().getRandomPrisonLocation(prison));
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        PrisonPearl pearl = plugin.getActivePearls().get(event.getPlayer().getUniqueId());
        if (pearl != null) {
            // A summoned prisoner may move anywhere. Otherwise, every move event outside the
            // prison world calls imprison again.
            if (pearl.isSummoned()) return;
            String prisonWorld = plugin.getConfig().getString("prison-world", "prison_world");
            if (!event.getPlayer().getWorld().getName().equals(prisonWorld)) plugin.getPearlManager().imprison(event.getPlayer());
        }
    }

    @EventHandler
    public void onPortal(PlayerPortalEvent event) {
        PrisonPearl pearl = plugin.getActivePearls().get(event.getPlayer().getUniqueId());
        if (pearl != null && !pearl.isSummoned()) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("§cThe pearl's magic anchors you to this realm. Portals are disabled.");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTeleport(PlayerTeleportEvent event) {
        PrisonPearl pearl = plugin.getActivePearls().get(event.getPlayer().getUniqueId());
        if (pearl != null && !pearl.isSummoned()) {
            // Teleports with cause PLUGIN pass whatever their destination, and onChangedWorld then
            // returns an unsummoned prisoner who lands outside the prison world.
            if (event.getCause() == PlayerTeleportEvent.TeleportCause.PLUGIN) return;
            String prisonWorld = plugin.getConfig().getString("prison-world", "prison_world");
            if (event.getTo() != null && !event.getTo().getWorld().getName().equals(prisonWorld)) {
                event.setCancelled(true);
                event.getPlayer().sendMessage("§cYou are bound to the prison world. You cannot teleport out!");
            }
        }
    }

    @EventHandler
    public void onChangedWorld(PlayerChangedWorldEvent event) {
        PrisonPearl pearl = plugin.getActivePearls().get(event.getPlayer().getUniqueId());
        // Catches world changes that onTeleport and onPortal let through, such as PLUGIN-cause
        // teleports, and sends the prisoner back.
        if (pearl != null && !pearl.isSummoned()) {
            String prisonWorld = plugin.getConfig().getString("prison-world", "prison_world");
            if (!event.getPlayer().getWorld().getName().equals(prisonWorld)) {
                plugin.getPearlManager().imprison(event.getPlayer());
                event.getPlayer().sendMessage("§cYou cannot escape your imprisonment.");
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // A number key swaps the clicked slot with that hotbar slot.
        ItemStack hotbarItem = event.getClick() == ClickType.NUMBER_KEY ? event.getView().getBottomInventory().getItem(event.getHotbarButton()) : null;
        // The check covers any click while an ender chest view is open, including clicks in the
        // player's own inventory below it, so a bound pearl cannot be moved at all during that
        // time.
        if (event.getView().getTopInventory().getType() == InventoryType.ENDER_CHEST) {
            if (getVictimFromPearl(event.getCurrentItem()) != null || getVictimFromPearl(event.getCursor()) != null || getVictimFromPearl(hotbarItem) != null) {
                event.setCancelled(true);
                if (event.getWhoClicked() instanceof Player p) p.sendMessage("§cYou cannot store Prison Pearls in an Ender Chest! It must be raidable.");
            }
        }
        // SWAP_OFFHAND is the offhand key pressed over a slot, which moves that slot's item into
        // the offhand.
        if (event.getClick() == ClickType.SWAP_OFFHAND && getVictimFromPearl(event.getCurrentItem()) != null) {
            event.setCancelled(true);
            if (event.getWhoClicked() instanceof Player p) p.sendMessage("§cYou cannot place a Prison Pearl in your offhand!");
        }
        // Slot 40 of a player inventory is the offhand. Placing onto it, taking from it, or
        // number-key swapping with it is blocked when any of the three items involved is a bound
        // pearl.
        if (event.getSlot() == 40 && event.getClickedInventory() != null && event.getClickedInventory().getType() == InventoryType.PLAYER) {
            if (getVictimFromPearl(event.getCursor()) != null || getVictimFromPearl(event.getCurrentItem()) != null || getVictimFromPearl(hotbarItem) != null) {
                event.setCancelled(true);
                if (event.getWhoClicked() instanceof Player p) p.sendMessage("§cYou cannot place a Prison Pearl in your offhand!");
            }
        }
    }

    @EventHandler
    public void onOffhandSwap(PlayerSwapHandItemsEvent event) {
        // Only the item moving into the offhand, the one now in the main hand, is checked.
        if (getVictimFromPearl(event.getOffHandItem()) != null) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("§cYou cannot hold a Prison Pearl in your offhand!");
        }
    }

    @EventHandler
    public void onCaptorQuit(PlayerQuitEvent event) {
        UUID quitterId = event.getPlayer().getUniqueId();
        for (PrisonPearl pearl : plugin.getActivePearls().values()) {
            // Only pearls held by the quitting player with a summoned prisoner are affected, and
            // the summoned flag is cleared even when the prisoner is offline.
            if (quitterId.equals(pearl.getHolderId()) && pearl.isSummoned()) {
                pearl.setSummoned(false);
                Player victim = Bukkit.getPlayer(pearl.getVictimId());
                if (victim != null && victim.isOnline()) {
                    plugin.getPearlManager().imprison(victim);
                    victim.sendMessage("§cYour captor disconnected. You have been magically returned to your cell.");
                }
            }
        }
    }

    @EventHandler
    public void onItemDespawn(ItemDespawnEvent event) {
        UUID id = getVictimFromPearl(event.getEntity().getItemStack());
        if (id != null && plugin.getActivePearls().containsKey(id)) {
            // The event is not cancelled, so the item still despawns after its prisoner is
            // released.
            plugin.getPearlManager().release(id, "Your physical pearl decayed into the earth, setting you free!");
        }
    }

    public UUID getVictimFromPearl(ItemStack item) {
        // Returns null for a null item, a non-pearl, an item without meta, or a pearl with no
        // stored UUID, so a plain ender pearl reads as unbound. UUID.fromString throws on a
        // malformed stored string.
        if (item == null || item.getType() != Material.ENDER_PEARL || !item.hasItemMeta()) return null;
        String u = item.getItemMeta().getPersistentDataContainer().get(pearlKey, PersistentDataType.STRING);
        return u != null ? UUID.fromString(u) : null;
    }
}
