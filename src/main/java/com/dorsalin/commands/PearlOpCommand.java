/*
 * Lets an administrator free an imprisoned player by name without holding their pearl. It resolves
 * the name to a UUID from the shared active-pearl map and passes that UUID to
 * PearlManager.release.
 */
package com.dorsalin.commands;

import com.dorsalin.PrisonPearlRedux;
import com.dorsalin.models.PrisonPearl;

import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PearlOpCommand implements CommandExecutor {
    private final PrisonPearlRedux plugin;

    public PearlOpCommand(PrisonPearlRedux plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Either the ppr.admin permission or operator status is enough, and unlike the player
        // command, console senders are accepted.
        if (!sender.hasPermission("ppr.admin") && !sender.isOp()) {
            sender.sendMessage("§cYou do not have permission to use this command.");
            return true;
        }

        // Any first argument other than free, or free without a name, gets the usage message;
        // extra arguments after the name are ignored.
        if (args.length == 0 || !args[0].equalsIgnoreCase("free") || args.length < 2) {
            sender.sendMessage("§cUsage: /pearlop free <player>");
            return true;
        }

        String targetName = args[1];
        UUID targetId = null;

        // Translate the typed name into the target's UUID
        for (PrisonPearl p : plugin.getActivePearls().values()) {
            if (p.getVictimName().equalsIgnoreCase(targetName)) {
                targetId = p.getVictimId();
                break;
            }
        }

        if (targetId != null) {
            plugin.getPearlManager().release(targetId, "Freed forcefully by a Server Administrator.");
            sender.sendMessage("§aSuccessfully freed " + targetName + ".");
        } else {
            sender.sendMessage("§c" + targetName + " is not currently imprisoned.");
        }
        return true;
    }
}
