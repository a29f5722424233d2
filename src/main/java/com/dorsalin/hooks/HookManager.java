package com.dorsalin.hooks;

import com.dorsalin.PrisonPearlRedux;

import org.bukkit.block.Block;
import org.bukkit.plugin.PluginManager;

/**
 * Records which optional protection plugins are present when hooks are set up.
 */
public class HookManager {
    private final PrisonPearlRedux plugin;
    private boolean hasCitadel = false;
    private boolean hasTakeawayGuard = false;

    public HookManager(PrisonPearlRedux plugin) {
        this.plugin = plugin;
    }

    public void setupHooks() {
        PluginManager pm = plugin.getServer().getPluginManager();

        // Detection goes by registered plugin name. Whether the plugin is enabled is not checked.
        if (pm.getPlugin("Citadel") != null) {
            hasCitadel = true;
        }

        if (pm.getPlugin("TakeawayGuard") != null) {
            hasTakeawayGuard = true;
        }
    }

    /**
     * Reports whether a block is reinforced. No protection plugin is queried,
     * so this currently always returns false.
     */
    public boolean isBlockReinforced(Block block) {
        return false;
    }
}
