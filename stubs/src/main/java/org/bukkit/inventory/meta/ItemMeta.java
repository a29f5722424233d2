// Stand-in for the Paper API's org.bukkit.inventory.meta.ItemMeta: a name, lore lines, a glint and
// a persistent data container.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private final PersistentDataContainer data = new PersistentDataContainer();
    private String displayName;
    private List<String> lore = List.of();
    private boolean glint;

    /**
     * Strips § colour codes and keeps only plain text, whereas Bukkit keeps the legacy formatting.
     */
    public void setDisplayName(String name) { displayName = name.replaceAll("§.", ""); }
    public void displayName(Component name) { displayName = Server.plain(name); }
    public void lore(List<Component> lines) { lore = lines.stream().map(Server::plain).toList(); }
    public void setEnchantmentGlintOverride(Boolean override) { glint = Boolean.TRUE.equals(override); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public String toString() { return "\"" + displayName + "\"" + (lore.isEmpty() ? "" : " " + lore) + (glint ? " (glint)" : ""); }
}
