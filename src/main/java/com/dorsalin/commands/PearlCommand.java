/*
 * Handles the player-only /pearl and /essence commands in one executor. It picks the essence bank
 * when the typed label is essence, and otherwise dispatches on the first argument. Pearl
 * subcommands find a prisoner in the plugin's shared active-pearl map in one of three ways: by the
 * sender's own UUID, by a case-insensitive victim name, or by the prisoner_uuid string stored in
 * the persistent data of an ender pearl held in the main hand. Freeing and returning go through
 * PearlManager and balances through EssenceManager, while summon and return set the pearl's
 * summoned flag directly.
 */
package com.dorsalin.commands;

import com.dorsalin.PrisonPearlRedux;
import com.dorsalin.gui.PearlGui;
import com.dorsalin.models.PrisonPearl;

import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class PearlCommand implements CommandExecutor {

    private final PrisonPearlRedux plugin;
    private final Random random = new Random();

    public PearlCommand(PrisonPearlRedux plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and other non-player senders get no reply; returning true also keeps the server
        // from printing the command's usage text.
        if (!(sender instanceof Player player)) return true;

        // Essence Bank
        if (label.equalsIgnoreCase("essence")) {
            if (args.length > 0 && args[0].equalsIgnoreCase("withdraw")) {
                int amount;
                // With no amount given, the whole bank balance is withdrawn; a typed amount is
                // parsed as an int, and anything that is not a number is rejected with a message.
                if (args.length > 1) {
                    try { amount = Integer.parseInt(args[1]); } catch (NumberFormatException e) { player.sendMessage("§cInvalid number!"); return true; }
                } else amount = plugin.getEssenceManager().getBankBalance(player);

                // Zero and negative amounts never reach withdraw: a typed -5, or an empty balance
                // with no amount given, both fall through to the usage line.
                if (amount > 0) plugin.getEssenceManager().withdraw(player, amount);
                else player.sendMessage("§cUsage: /essence withdraw [amount]");
            } else {
                player.sendMessage("§eYour essence bank balance: §a" + plugin.getEssenceManager().getBankBalance(player));
                player.sendMessage("§eUse §a/essence withdraw [amount] §eto claim it.");
            }
            return true;
        }

        // Pearl Commands
        if (args.length == 0) {
            player.sendMessage("§d/p gui §8| §d/p locate §8| §d/p summon §8| §d/p return §8| §d/p free <player>");
            return true;
        }

        // Subcommands are matched case-insensitively; an unknown one matches no case, and the
        // method returns true without a message.
        switch (args[0].toLowerCase()) {
            case "gui" -> new PearlGui(plugin).openGui(player);

                // Captor free command, matched by the prisoner's UUID
                case "free" -> {
                    if (args.length < 2) {
                        player.sendMessage("§cUsage: /p free <player>");
                        return true;
                    }
                    String targetName = args[1];
                    // Only prisoners present in the in-memory map can be found, and when two
                    // victim names differ only by case, the first match in the map's iteration
                    // order wins.
                    UUID targetId = null;

                    // Look up the UUID by the target's name from active RAM pearls
                    for (PrisonPearl p : plugin.getActivePearls().values()) {
                        if (p.getVictimName().equalsIgnoreCase(targetName)) {
                            targetId = p.getVictimId();
                            break;
                        }
                    }

                    if (targetId == null) {
                        player.sendMessage("§c" + targetName + " is not currently imprisoned.");
                        return true;
                    }

                    ItemStack hand = player.getInventory().getItemInMainHand();
                    // Stays null unless the held item is an ender pearl carrying a prisoner_uuid
                    // tag, so a plain ender pearl or any other item ends in the refusal message.
                    UUID heldId = null;

                    // Extract the UUID from the player's held item
                    if (hand.getType() == Material.ENDER_PEARL && hand.hasItemMeta()) {
                        String u = hand.getItemMeta().getPersistentDataContainer().get(
                                new NamespacedKey(plugin, "prisoner_uuid"), PersistentDataType.STRING);
                        if (u != null) heldId = UUID.fromString(u);
                    }

                    // If the UUID matches, destroy the item and release the prisoner
                    if (heldId != null && heldId.equals(targetId)) {
                        // Setting the amount to zero removes the held pearl stack before release
                        // runs, so the captor does not keep the item of a freed prisoner.
                        hand.setAmount(0);
                        plugin.getPearlManager().release(targetId, "Your captor freed you via command.");
                        player.sendMessage("§aYou have freed " + targetName + ".");
                    } else {
                        player.sendMessage("§cYou must be holding " + targetName + "'s pearl in your main hand to free them!");
                    }
                }

            case "locate" -> {
                UUID id = player.getUniqueId();
                // A player with no entry in the map is treated as free; the pearl looked up here
                // is the sender's own, keyed by their UUID.
                if (!plugin.getActivePearls().containsKey(id)) {
                    player.sendMessage("§aYou are a free soul. No pearl to locate.");
                    return true;
                }

                PrisonPearl pearl = plugin.getActivePearls().get(id);
                // Starts from the stored location, which may be null, and is replaced by the
                // holder's live position only when the pearl is held and that holder is online.
                Location exact = pearl.getLocation();

                // Dynamically locate them if a captor is holding the pearl
                if (pearl.isHeldByPlayer()) {
                    Player holder = Bukkit.getPlayer(pearl.getHolderId());
                    if (holder != null && holder.isOnline()) {
                        exact = holder.getLocation(); // Pinpoint their exact current location!
                    }
                }

                if (exact != null) {
                    // Each axis gets its own offset from −50 to 50 blocks, since nextInt(101)
                    // returns 0 to 100; for a pearl at X 200, the reported X lies between 150 and
                    // 250.
                    int offsetX = exact.getBlockX() + (random.nextInt(101) - 50);
                    int offsetZ = exact.getBlockZ() + (random.nextInt(101) - 50);
                    player.sendMessage("§eYour soul resonates... The pearl is near X: " + offsetX + ", Z: " + offsetZ);
                } else {
                    player.sendMessage("§cYour pearl's location is currently obscured (Holder offline or in transit).");
                }
            }

            case "summon" -> {
                ItemStack hand = player.getInventory().getItemInMainHand();
                UUID victimId = null;

                // Extract the UUID from the item in hand
                if (hand.getType() == Material.ENDER_PEARL && hand.hasItemMeta()) {
                    String u = hand.getItemMeta().getPersistentDataContainer().get(
                            new NamespacedKey(plugin, "prisoner_uuid"), PersistentDataType.STRING);
                    if (u != null) victimId = UUID.fromString(u);
                }

                if (victimId == null) { player.sendMessage("§cYou must be holding a Prison Pearl to summon!"); return true; }

                // Resolved from the pearl's tag, so the prisoner must be online on this server to
                // be summoned.
                Player victim = Bukkit.getPlayer(victimId);
                if (victim == null || !victim.isOnline()) { player.sendMessage("§cPrisoner is offline."); return true; }

                // Safety Check: Ensure summoner isn't standing in lethal environments
                Block feet = player.getLocation().getBlock();
                Block floor = feet.getRelative(BlockFace.DOWN);
                // Refuses when the summoner's own block is lava or fire or the block beneath is
                // air, since the prisoner arrives at exactly the summoner's location.
                if (feet.getType() == Material.LAVA || feet.getType() == Material.FIRE || floor.getType() == Material.AIR) {
                    player.sendMessage("§cIt is unsafe to summon the prisoner here!");
                    return true;
                }

                // Set the summoned flag before teleporting
                PrisonPearl pearl = plugin.getActivePearls().get(victimId);
                // A tagged pearl with no entry in memory binds no one, so it summons no one.
                if (pearl == null) { player.sendMessage("§c" + victim.getName() + " is not currently imprisoned."); return true; }
                // Set before the teleport and cleared again if teleport returns false, so a
                // refused teleport does not leave the prisoner marked as summoned.
                pearl.setSummoned(true);

                boolean success = victim.teleport(player.getLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);
                if (success) {
                    player.sendMessage("§aSummoned " + victim.getName() + ".");
                    victim.sendMessage("§cYou have been forcefully summoned! Do not stray far from your pearl.");
                } else {
                    pearl.setSummoned(false);
                    player.sendMessage("§cFailed to summon " + victim.getName() + ". Another plugin blocked the teleport.");
                }
            }

            case "return" -> {
                ItemStack hand = player.getInventory().getItemInMainHand();
                UUID victimId = null;

                if (hand.getType() == Material.ENDER_PEARL && hand.hasItemMeta()) {
                    String u = hand.getItemMeta().getPersistentDataContainer().get(
                            new NamespacedKey(plugin, "prisoner_uuid"), PersistentDataType.STRING);
                    if (u != null) victimId = UUID.fromString(u);
                }

                if (victimId == null) { player.sendMessage("§cYou must be holding a Prison Pearl to return the prisoner!"); return true; }

                PrisonPearl pearl = plugin.getActivePearls().get(victimId);
                // Ensure they actually have a prisoner summoned
                if (pearl == null || !pearl.isSummoned()) {
                    player.sendMessage("§cThat player is not currently summoned.");
                    return true;
                }

                // Clear the summoned flag
                pearl.setSummoned(false);

                // The flag is already cleared above, so an offline prisoner loses summoned status
                // even though imprison is not called for them.
                Player victim = Bukkit.getPlayer(victimId);
                if (victim != null && victim.isOnline()) {
                    plugin.getPearlManager().imprison(victim); // Send them back to the prison world
                    victim.sendMessage("§cYour captor has returned you to the prison world.");
                    player.sendMessage("§aYou returned " + victim.getName() + " to their cell.");
                } else {
                    player.sendMessage("§ePrisoner is offline, but their summon status has been revoked.");
                }
            }
        }
        return true;
    }
}
