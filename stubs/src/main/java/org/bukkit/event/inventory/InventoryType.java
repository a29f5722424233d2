// Stand-in for the Paper API's org.bukkit.event.inventory.InventoryType.
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, PLAYER, ENDER_CHEST }
