/*
 * Holds the state of one captured player's pearl: the victim, where the pearl is, the fuel debt
 * and whether the victim is summoned. A non-null holder UUID means a player carries the pearl, and
 * the holder then takes precedence over the stored location. Fuel debt only changes through
 * addFuelDebt, which also takes negative amounts to pay debt down. The creation time is fixed when
 * the pearl is built.
 */
package com.dorsalin.models;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PrisonPearl {
  private final UUID victimId;
  private final String victimName;
  private Location lastKnownLocation;
  private UUID holdingPlayerId;
  /**
   * Starts at 0.0; fractions accumulate across calls.
   */
  private double fuelDebt;
  private final long creationTime;
  private boolean isSummoned = false;

  public PrisonPearl(UUID victimId, String victimName, Location location, UUID holdingPlayerId) {
    this.victimId = victimId;
    this.victimName = victimName;
    this.lastKnownLocation = location;
    this.holdingPlayerId = holdingPlayerId;
    this.fuelDebt = 0.0;
    this.creationTime = System.currentTimeMillis();
  }

  public UUID getVictimId() {
    return victimId;
  }

  public String getVictimName() {
    return victimName;
  }

  public Location getLocation() {
    return lastKnownLocation;
  }

  public UUID getHolderId() {
    return holdingPlayerId;
  }

  public double getFuelDebt() {
    return fuelDebt;
  }

  public long getCreationTime() {
    return creationTime;
  }

  public boolean isSummoned() {
    return isSummoned;
  }

  public void setLocation(Location location) {
    this.lastKnownLocation = location;
  }

  public void setHolderId(UUID holderId) {
    this.holdingPlayerId = holderId;
  }

  public void addFuelDebt(double amount) {
    this.fuelDebt += amount;
  }

  public void setSummoned(boolean summoned) {
    this.isSummoned = summoned;
  }

  public boolean isHeldByPlayer() {
    return holdingPlayerId != null;
  }

  /**
   * Example: an unheld pearl in world "world" at block 10, 64, -5 gives "world | X:10 Y:64 Z:-5".
   * A holder who is offline gives a generic text instead of a name.
   */
  public String getFormattedLocation() {
    if (isHeldByPlayer()) {
      Player holder = Bukkit.getPlayer(holdingPlayerId);
      return holder != null ? "Held by: " + holder.getName() : "Held by Offline Player";
    } else if (lastKnownLocation != null) {
      return String.format(
          "%s | X:%d Y:%d Z:%d",
          lastKnownLocation.getWorld().getName(),
          lastKnownLocation.getBlockX(),
          lastKnownLocation.getBlockY(),
          lastKnownLocation.getBlockZ());
    }
    return "Unknown";
  }
}
