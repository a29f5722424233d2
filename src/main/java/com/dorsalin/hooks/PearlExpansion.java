/*
 * Exposes prisoner state as PlaceholderAPI placeholders under the identifier ppr, answering each
 * request from the plugin's in-memory map of active pearls keyed by player UUID. essence_bank and
 * is_imprisoned are answered for any player. The remaining keys return fixed free-player values
 * when there is no pearl, and read the pearl otherwise. Unknown keys return null.
 */
package com.dorsalin.hooks;

import com.dorsalin.PrisonPearlRedux;
import com.dorsalin.models.PrisonPearl;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PearlExpansion extends PlaceholderExpansion {
    private final PrisonPearlRedux plugin;

    public PearlExpansion(PrisonPearlRedux plugin) { this.plugin = plugin; }

    @Override public String getIdentifier() { return "ppr"; }
    @Override public String getAuthor() { return "ExampleAuthor"; }
    @Override public String getVersion() { return "1.2.0"; }
    /**
     * Returning true keeps the expansion registered across PlaceholderAPI reloads.
     */
    @Override public boolean persist() { return true; }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (player == null) return "";
        // Only online players have a Player to read. Offline players report "0".
        if (params.equalsIgnoreCase("essence_bank")) return player.isOnline() ? String.valueOf(plugin.getEssenceManager().getBankBalance(player.getPlayer())) : "0";
        if (params.equalsIgnoreCase("is_imprisoned")) return plugin.getActivePearls().containsKey(player.getUniqueId()) ? "True" : "False";

        PrisonPearl pearl = plugin.getActivePearls().get(player.getUniqueId());
        // params is lowercased before both switches, so keys match in any case. For example,
        // FUEL_DEBT for a free player returns 0.0.
        if (pearl == null) return switch(params.toLowerCase()) { case "is_summoned" -> "False"; case "captor" -> "None"; case "fuel_debt" -> "0.0"; case "pearl_location" -> "Free"; default -> null; };

        return switch (params.toLowerCase()) {
            case "captor" -> {
                if (pearl.isHeldByPlayer()) {
                    // Bukkit.getPlayer finds only online players, so a captor who is offline shows
                    // as Offline Captor.
                    Player holder = Bukkit.getPlayer(pearl.getHolderId());
                    yield holder != null ? holder.getName() : "Offline Captor";
                }
                yield "Hidden in Chest / Dropped";
            }
            case "pearl_location" -> pearl.getFormattedLocation();
            // Formatted to two decimal places using the default locale. For example, 3.456 shows
            // as 3.46 under an English locale.
            case "fuel_debt" -> String.format("%.2f", pearl.getFuelDebt());
            case "is_summoned" -> pearl.isSummoned() ? "True" : "False";
            default -> null;
        };
    }
}
