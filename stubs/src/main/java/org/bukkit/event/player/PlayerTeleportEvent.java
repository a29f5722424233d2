// Stand-in for the Paper API's org.bukkit.event.player.PlayerTeleportEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {
    /**
     * Only three of Paper's many causes exist here.
     */
    public enum TeleportCause { COMMAND, NETHER_PORTAL, PLUGIN }

    private final Location to;
    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, Location to, TeleportCause cause) {
        super(player);
        this.to = to;
        this.cause = cause;
    }

    public Location getTo() { return to; }
    public TeleportCause getCause() { return cause; }
}
