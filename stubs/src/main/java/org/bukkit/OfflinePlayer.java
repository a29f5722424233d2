// Stand-in for the Paper API's org.bukkit.OfflinePlayer.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    boolean isOnline();
    UUID getUniqueId();
    org.bukkit.entity.Player getPlayer();
}
