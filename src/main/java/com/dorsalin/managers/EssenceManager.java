/*
 * Credits each player 8 essence once per calendar day after enough time online, and keeps it as a
 * balance in the player's persistent data until it is withdrawn as tagged ender-eye items. onJoin
 * records when the player joined. onMove runs checkTimer on every movement event. checkTimer
 * compares the stored claim date with today and credits the balance once the time online is long
 * enough. withdraw turns balance into items from getEssenceItem, and isEssence recognises those
 * items by their marker key, so other code can count and consume them.
 */
package com.dorsalin.managers;

import com.dorsalin.PrisonPearlRedux;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class EssenceManager implements Listener {
  private final PrisonPearlRedux plugin;
  private final NamespacedKey essenceKey;
  private final NamespacedKey lastClaimDateKey;
  private final NamespacedKey bankKey; // Key for stored essence
  /**
   * Join time in milliseconds for each player UUID, filled only by onJoin; a player with no entry
   * never gets the daily credit.
   */
  private final Map<UUID, Long> loginTime = new HashMap<>();

  public EssenceManager(PrisonPearlRedux plugin) {
    this.plugin = plugin;
    this.essenceKey = new NamespacedKey(plugin, "is_essence");
    this.lastClaimDateKey = new NamespacedKey(plugin, "last_claim_date");
    this.bankKey = new NamespacedKey(plugin, "essence_balance");
  }

  @EventHandler
  public void onJoin(PlayerJoinEvent event) {
    loginTime.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
  }

  @EventHandler
  public void onMove(PlayerMoveEvent event) {
    checkTimer(event.getPlayer());
  }

  public void checkTimer(Player player) {
    UUID id = player.getUniqueId();
    String lastDate =
        player
            .getPersistentDataContainer()
            .get(lastClaimDateKey, PersistentDataType.STRING);
    // ISO date string in the server's default zone, such as a yyyy-MM-dd value; an equal stored
    // string means today's credit was already given.
    String today = LocalDate.now().toString();

    // The join time is not reset after a claim, so a player still online past midnight qualifies
    // again on their next move.
    if (today.equals(lastDate) || !loginTime.containsKey(id)) return;

    // Example: with the default of 8 minutes the player needs 480 seconds, so a join 500,000 ms
    // ago gives 500 seconds and qualifies.
    long secondsPlayed = (System.currentTimeMillis() - loginTime.get(id)) / 1000;
    if (secondsPlayed >= plugin.getConfig().getInt("essence.minutes-required", 8) * 60) {
      // Credit the daily essence to the bank balance in the PDC
      int currentBalance = getBankBalance(player);
      // The credit is a fixed 8 no matter which setting applied.
      player
          .getPersistentDataContainer()
          .set(bankKey, PersistentDataType.INTEGER, currentBalance + 8);
      player
          .getPersistentDataContainer()
          .set(lastClaimDateKey, PersistentDataType.STRING, today);

      player.sendMessage(
          Component.text("Your daily 8 Player Essence has been added to your bank!", NamedTextColor.GREEN));
      player.sendMessage(
          Component.text("Use /essence withdraw [amount] to claim it.", NamedTextColor.YELLOW));
    }
  }

  /**
   * A player who has never been credited reads as 0.
   */
  public int getBankBalance(Player player) {
    return player
        .getPersistentDataContainer()
        .getOrDefault(bankKey, PersistentDataType.INTEGER, 0);
  }

  public void withdraw(Player player, int amount) {
    int balance = getBankBalance(player);
    // Zero, negative or too-large amounts change nothing and only show the balance message.
    if (balance >= amount && amount > 0) {
      // The balance is written before the items are handed out.
      player
          .getPersistentDataContainer()
          .set(bankKey, PersistentDataType.INTEGER, balance - amount);
      // Essence that does not fit in the inventory drops at the player's feet.
      player.getInventory().addItem(getEssenceItem(amount)).values().forEach(item -> player.getWorld().dropItemNaturally(player.getLocation(), item));
      player.sendMessage(
          Component.text("Withdrew " + amount + " essence. Remaining balance: " + (balance - amount), NamedTextColor.GREEN));
    } else {
      player.sendMessage(Component.text("You don't have enough essence in your bank! Current balance: " + balance, NamedTextColor.RED));
    }
  }

  /**
   * Only the marker byte under essenceKey identifies essence; the name and glint are cosmetic, so
   * a renamed item still counts.
   */
  public ItemStack getEssenceItem(int amount) {
    ItemStack item = new ItemStack(Material.ENDER_EYE, amount);
    ItemMeta meta = item.getItemMeta();
    meta.displayName(Component.text("Player Essence", NamedTextColor.LIGHT_PURPLE));
    meta.getPersistentDataContainer()
        .set(essenceKey, PersistentDataType.BYTE, (byte) 1);
    meta.setEnchantmentGlintOverride(true);
    item.setItemMeta(meta);
    return item;
  }

  /**
   * Null-safe; the presence of the key with BYTE type is enough, whatever the stored value.
   */
  public boolean isEssence(ItemStack item) {
    return item != null
        && item.hasItemMeta()
        && item.getItemMeta()
            .getPersistentDataContainer()
            .has(essenceKey, PersistentDataType.BYTE);
  }
}
