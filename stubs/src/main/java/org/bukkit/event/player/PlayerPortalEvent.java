// Stand-in for the Paper API's org.bukkit.event.player.PlayerPortalEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerEvent {
    public PlayerPortalEvent(Player player) { super(player); }
}
