/*
 * Punishes summoned victims who are away from their pearl. Each run it looks at every summoned
 * pearl whose victim is online and alive. It finds the pearl's position: the holder's location if
 * the holder is online, else the stored location. The victim takes 2.0 damage if they are in
 * another world or beyond the tether distance.
 */
package com.dorsalin.tasks;

import com.dorsalin.PrisonPearlRedux;
import com.dorsalin.models.PrisonPearl;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TetherTask implements Runnable {
  private final PrisonPearlRedux plugin;

  public TetherTask(PrisonPearlRedux plugin) {
    this.plugin = plugin;
  }

  @Override
  public void run() {
    double maxDistance = plugin.getConfig().getDouble("tether-distance", 30.0);
    // Comparing squared distances avoids a square root; the default 30 gives 900.
    double maxDistanceSquared = maxDistance * maxDistance;

    for (PrisonPearl pearl : plugin.getActivePearls().values()) {
      if (!pearl.isSummoned()) continue;

      Player victim = Bukkit.getPlayer(pearl.getVictimId());
      if (victim == null || !victim.isOnline() || victim.isDead()) continue;

      Location pearlLoc = null;
      if (pearl.isHeldByPlayer()) {
        Player holder = Bukkit.getPlayer(pearl.getHolderId());
        if (holder != null && holder.isOnline()) {
          pearlLoc = holder.getLocation();
        }
      } else if (pearl.getLocation() != null) {
        pearlLoc = pearl.getLocation();
      }

      // A pearl held by an offline holder is skipped, and its stored location is not used in that
      // case.
      if (pearlLoc == null) continue;

      if (!victim.getWorld().equals(pearlLoc.getWorld())) {
        // Being in a different world always counts as out of range
        victim.damage(2.0);
        victim.sendMessage("§cYou are in a different realm from your pearl! You feel a sharp pain.");
        continue;
      }

      if (victim.getLocation().distanceSquared(pearlLoc) > maxDistanceSquared) {
        // Too far!
        victim.damage(2.0);
        victim.sendMessage("§cYou strayed too far from your pearl! You feel a sharp pain.");
      }
    }
  }
}
