// Stand-in for the Paper API's org.bukkit.event.inventory.ClickType.
package org.bukkit.event.inventory;

public enum ClickType { LEFT, NUMBER_KEY, SWAP_OFFHAND }
