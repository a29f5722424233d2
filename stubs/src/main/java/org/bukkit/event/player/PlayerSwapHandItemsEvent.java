// Stand-in for the Paper API's org.bukkit.event.player.PlayerSwapHandItemsEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends PlayerEvent {
    private final ItemStack mainHandItem;

    public PlayerSwapHandItemsEvent(Player player, ItemStack mainHandItem) {
        super(player);
        this.mainHandItem = mainHandItem;
    }

    public ItemStack getMainHandItem() { return mainHandItem; }
}
