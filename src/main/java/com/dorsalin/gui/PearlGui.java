/*
 * Shows every active pearl as a named ender pearl, with its location, fuel debt and summoned state
 * in the lore, in a chest view whose contents cannot be changed. openGui builds and opens a fresh
 * inventory held by this object, and onClick cancels clicks in any view whose top inventory a
 * PearlGui holds. Each openGui replaces the inventory field, so getInventory gives the view built
 * last.
 */
package com.dorsalin.gui;

import com.dorsalin.PrisonPearlRedux;
import com.dorsalin.models.PrisonPearl;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A read-only chest view with one ender pearl per imprisoned player. The view's holder is a
 * PearlGui, which is how clicks in it are recognised.
 */
public class PearlGui implements Listener, InventoryHolder {
    private final PrisonPearlRedux plugin;
    private Inventory inventory;

    public PearlGui(PrisonPearlRedux plugin) {
        this.plugin = plugin;
    }

    public void openGui(Player player) {
        // Whole rows of 9, at least one and at most the 6 of a double chest.
        int size = Math.min(54, Math.max(9, (plugin.getActivePearls().size() + 8) / 9 * 9));
        // For 10 pearls the size is (10 + 8) / 9 * 9 = 18 slots, and with none it is 9. For 60 it
        // would be 63, capped to 54, so the six that do not fit are not shown, because the
        // leftovers addItem returns are ignored.
        inventory = Bukkit.createInventory(this, size, Component.text("Imprisoned Players", NamedTextColor.DARK_PURPLE));

        for (PrisonPearl pearl : plugin.getActivePearls().values()) {
            ItemStack item = new ItemStack(Material.ENDER_PEARL);
            ItemMeta meta = item.getItemMeta();
            meta.displayName(Component.text(pearl.getVictimName(), NamedTextColor.LIGHT_PURPLE));
            meta.lore(List.of(
                    Component.text(pearl.getFormattedLocation(), NamedTextColor.GRAY),
                    Component.text(String.format("Fuel debt: %.2f", pearl.getFuelDebt()), NamedTextColor.GRAY),
                    Component.text("Summoned: " + (pearl.isSummoned() ? "Yes" : "No"), NamedTextColor.GRAY)));
            item.setItemMeta(meta);
            inventory.addItem(item);
        }
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Every click is cancelled while such a view is on top, even one in the player's own lower
        // inventory.
        if (event.getView().getTopInventory().getHolder() instanceof PearlGui) event.setCancelled(true);
    }
}
