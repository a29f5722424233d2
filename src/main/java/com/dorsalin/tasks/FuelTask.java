/*
 * Charges fuel for every active pearl on each run and pays it in whole essence units. Payment
 * comes from the holder's inventory if the holder is online. Otherwise it comes from a container
 * block at the stored location, if that chunk is loaded. A pearl whose debt reaches 3.0 has its
 * victim released; any other pearl is saved asynchronously.
 */
package com.dorsalin.tasks;

import com.dorsalin.PrisonPearlRedux;
import com.dorsalin.models.PrisonPearl;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class FuelTask implements Runnable {
  private final PrisonPearlRedux plugin;

  public FuelTask(PrisonPearlRedux plugin) {
    this.plugin = plugin;
  }

  @Override
  public void run() {
    // Cost: 1 Essence per 8 hours = 0.125 Essence per hour
    // Scaled by the configured check interval (default one hour)
    double costPerHour = 0.125;
    // Example: with the default interval of 1.0, each run adds 0.125, so 8 runs build one full
    // unit of debt.
    double cost = costPerHour * plugin.getConfig().getDouble("fuel.check-interval-hours", 1.0);

    // Iterates over a copy, so changes to the active map during the loop, such as a release, don't
    // disturb the iteration.
    for (PrisonPearl pearl : new ArrayList<>(plugin.getActivePearls().values())) {
      Inventory inv = null;

      if (pearl.isHeldByPlayer()) {
        Player holder = Bukkit.getPlayer(pearl.getHolderId());
        if (holder != null && holder.isOnline()) {
          inv = holder.getInventory();
        }
      } else if (pearl.getLocation() != null && pearl.getLocation().isChunkLoaded()) {
        Block b = pearl.getLocation().getBlock();
        if (b.getState() instanceof Container c) {
          inv = c.getInventory();
        }
      }

      // Debt builds even when no inventory could be found.
      pearl.addFuelDebt(cost);

      if (pearl.getFuelDebt() >= 1.0) {
        // Only the whole part is paid: a debt of 1.125 consumes 1 and leaves 0.125.
        int consume = (int) pearl.getFuelDebt();
        // Payment is all or nothing. With 0.125 per run, 24 runs without any payment reach 3.0.
        if (inv != null && removeEssence(inv, consume)) {
          pearl.addFuelDebt(-consume);
        }
      }

      if (pearl.getFuelDebt() >= 3.0) {
        plugin
            .getPearlManager()
            .release(pearl.getVictimId(), "Your pearl ran out of essence fuel!");
      } else {
        plugin.getDatabaseManager().savePearlAsync(pearl);
      }
    }
  }

  /**
   * Counts matching stacks first, so a shortfall returns false before any item is touched; then it
   * takes essence from the stacks in slot order.
   */
  private boolean removeEssence(Inventory inv, int amount) {
    int found = 0;
    for (ItemStack item : inv.getContents()) {
      if (plugin.getEssenceManager().isEssence(item)) {
        found += item.getAmount();
      }
    }
    if (found < amount) {
      return false;
    }

    int left = amount;
    for (ItemStack item : inv.getContents()) {
      if (plugin.getEssenceManager().isEssence(item)) {
        int take = Math.min(item.getAmount(), left);
        item.setAmount(item.getAmount() - take);
        left -= take;
        if (left <= 0) break;
      }
    }
    return true;
  }
}
