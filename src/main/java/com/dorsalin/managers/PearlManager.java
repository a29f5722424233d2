package com.dorsalin.managers;

import com.dorsalin.PrisonPearlRedux;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Moves prisoners into the prison world, releases them, and posts alerts to Discord.
 */
public class PearlManager {
    private final PrisonPearlRedux plugin;
    private final Random random = new Random();
    private final HttpClient httpClient = HttpClient.newHttpClient();

    public PearlManager(PrisonPearlRedux plugin) {
        this.plugin = plugin;
    }

    /**
     * Sends no message of its own; callers tell the victim why they moved.
     */
    public void imprison(Player victim) {
        World prison = Bukkit.getWorld(plugin.getConfig().getString("prison-world", "prison_world"));
        if (prison == null) {
            plugin.getLogger().warning("The prison world is not loaded, so " + victim.getName() + " stays where they are.");
            return;
        }
        victim.teleport(getRandomPrisonLocation(prison), PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    /**
     * Forgets the pearl in memory and in the database. An online player is told the reason and
     * sent to the main world's spawn. Someone who is not imprisoned is left alone.
     */
    public void release(UUID victimId, String reason) {
        if (plugin.getActivePearls().remove(victimId) == null) return;
        plugin.getDatabaseManager().deletePearlSync(victimId);

        Player victim = Bukkit.getPlayer(victimId);
        if (victim != null && victim.isOnline()) {
            victim.sendMessage("§a" + reason);
            victim.teleport(Bukkit.getWorlds().get(0).getSpawnLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        }
    }

    /**
     * A spot at most "prison-spawn-radius" blocks from the world's spawn on each axis, standing on
     * the highest block there.
     */
    public Location getRandomPrisonLocation(World world) {
        int radius = plugin.getConfig().getInt("prison-spawn-radius", 100);
        Location spawn = world.getSpawnLocation();
        int x = spawn.getBlockX() + random.nextInt(radius * 2 + 1) - radius;
        int z = spawn.getBlockZ() + random.nextInt(radius * 2 + 1) - radius;
        return new Location(world, x + 0.5, world.getHighestBlockYAt(x, z) + 1, z + 0.5);
    }

    /**
     * Posts the message off the main thread. An empty webhook URL sends nothing, and a failure is
     * only logged.
     */
    public void sendDiscordAlert(String message) {
        String url = plugin.getConfig().getString("discord-webhook-url", "");
        if (url.isEmpty()) return;
        String json = "{\"content\": \"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(json))
                        .build();
                httpClient.send(request, HttpResponse.BodyHandlers.discarding());
            } catch (Exception e) {
                plugin.getLogger().warning("Could not send the Discord alert: " + e);
            }
        });
    }
}
