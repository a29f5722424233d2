/*
 * Tags both players in player-versus-player damage with an expiry time, and kills a player who
 * quits before their tag expires. onDamage writes the expiry into the shared combatTags map, and
 * onQuit reads it through isTagged. onQuit and onDeath remove entries, but an entry that only
 * expires stays in the map until one of them runs.
 */
package com.dorsalin.listeners;

import com.dorsalin.PrisonPearlRedux;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Combat Tagging
 * Players who quit while combat tagged are killed.
 */
public class CombatTagListener implements Listener {
    private final PrisonPearlRedux plugin;
    private final MiniMessage mm = MiniMessage.miniMessage();
    private final Map<UUID, Long> combatTags = new HashMap<>();

    public CombatTagListener(PrisonPearlRedux plugin) { this.plugin = plugin; }

    /**
     * MONITOR with ignoreCancelled runs after all other listeners and sets tags only for damage
     * that none of them cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;

        Player attacker = null;
        if (event.getDamager() instanceof Player p) attacker = p;
        else if (event.getDamager() instanceof Projectile proj && proj.getShooter() instanceof Player p) attacker = p;

        // Damage a player deals to themself, such as from their own arrow, sets no tag.
        if (attacker != null && !attacker.equals(victim)) {
            // The config value is in seconds and is converted to milliseconds; the default of 30
            // gives an expiry 30000 ms from now. Both players receive the same expiry, which
            // replaces any older one.
            long duration = plugin.getConfig().getLong("combat-tag.duration-seconds", 30) * 1000;
            long expireTime = System.currentTimeMillis() + duration;

            combatTags.put(victim.getUniqueId(), expireTime);
            combatTags.put(attacker.getUniqueId(), expireTime);
        }
    }

    /**
     * LOWEST runs this before other quit listeners for the same event.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (isTagged(player.getUniqueId())) {
            Bukkit.broadcast(mm.deserialize("<red><bold>COMBAT LOG:</bold> <yellow>" + player.getName() + " <gray>fled and was killed."));
            player.setHealth(0.0); // Kill them on quit if they are in combat
            combatTags.remove(player.getUniqueId());
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        combatTags.remove(event.getEntity().getUniqueId());
    }

    private boolean isTagged(UUID uuid) {
        // A tag counts only while its expiry is strictly in the future. An expired tag reads as
        // absent but is not removed here.
        return combatTags.containsKey(uuid) && combatTags.get(uuid) > System.currentTimeMillis();
    }
}
