/*
 * Starts and stops the plugin. On enable it loads saved pearls from the database into one shared
 * in-memory map, sets up hooks, managers, listeners and commands, and starts two repeating tasks.
 * On disable it writes every pearl in that map back and closes the database. getActivePearls
 * returns the live map, keyed by the prisoner's UUID, so commands, listeners and tasks all read
 * and change the same entries.
 */
package com.dorsalin;

import com.dorsalin.commands.PearlCommand;
import com.dorsalin.commands.PearlOpCommand;
import com.dorsalin.database.DatabaseManager;
import com.dorsalin.gui.PearlGui;
import com.dorsalin.hooks.HookManager;
import com.dorsalin.hooks.PearlExpansion;
import com.dorsalin.listeners.CombatTagListener;
import com.dorsalin.listeners.PearlTrackerListener;
import com.dorsalin.managers.EssenceManager;
import com.dorsalin.managers.PearlManager;
import com.dorsalin.models.PrisonPearl;
import com.dorsalin.tasks.FuelTask;
import com.dorsalin.tasks.TetherTask;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class PrisonPearlRedux extends JavaPlugin {

    private static PrisonPearlRedux instance;
    private DatabaseManager databaseManager;
    private HookManager hookManager;
    private EssenceManager essenceManager;
    private PearlManager pearlManager;

    private final Map<UUID, PrisonPearl> activePearls = new HashMap<>();

    @Override
    public void onEnable() {
        // Assigned first so that getInstance returns this plugin to any object built later in this
        // method.
        instance = this;
        saveDefaultConfig();

        databaseManager = new DatabaseManager(this);
        databaseManager.initDatabase();
        // Pearls are loaded into the map before any listener, command or task is registered, so
        // none of them starts against an empty map.
        databaseManager.loadAllPearls(activePearls);

        hookManager = new HookManager(this);
        hookManager.setupHooks();

        essenceManager = new EssenceManager(this);
        pearlManager = new PearlManager(this);

        getServer().getPluginManager().registerEvents(new PearlTrackerListener(this), this);
        getServer().getPluginManager().registerEvents(new CombatTagListener(this), this);
        getServer().getPluginManager().registerEvents(new PearlGui(this), this);
        getServer().getPluginManager().registerEvents(essenceManager, this);

        PearlCommand cmd = new PearlCommand(this);
        getCommand("pearl").setExecutor(cmd);
        getCommand("essence").setExecutor(cmd);
        getCommand("pearlop").setExecutor(new PearlOpCommand(this));

        // Converts hours to server ticks at 20 ticks per second: the default 1.0 gives 1 × 20 × 60
        // × 60 = 72000 ticks, and 0.5 gives 36000; the cast drops any fractional tick.
        long checkIntervalTicks = (long) (getConfig().getDouble("fuel.check-interval-hours", 1.0) * 20 * 60 * 60);
        Bukkit.getScheduler().runTaskTimer(this, new FuelTask(this), checkIntervalTicks, checkIntervalTicks);
        // The tether check runs every 20 ticks, with its first run 20 ticks after enable.
        Bukkit.getScheduler().runTaskTimer(this, new TetherTask(this), 20L, 20L);
        // Register PlaceholderAPI Expansion
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PearlExpansion(this).register();
            getLogger().info("PlaceholderAPI found! PPR Expansion registered successfully.");
        } else {
            getLogger().warning("PlaceholderAPI not found. Custom placeholders will be disabled.");
        }
        getLogger().info("PrisonPearl Redux v1.2.0 enabled.");
    }

    @Override
    public void onDisable() {
        // Null when enabling stopped before the manager was created, in which case there is
        // nothing to save or close.
        if (databaseManager != null) {
            // Find every pearl currently in memory and force it to save
            for (PrisonPearl pearl : activePearls.values()) {
                // Every pearl is saved before close is called, because the writes need the
                // connection to still be open.
                databaseManager.savePearlSync(pearl);
            }
            // Close the database connection
            databaseManager.close();
        }
    }

    public static PrisonPearlRedux getInstance() {
        return instance;
    }

    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public HookManager getHookManager() { return hookManager; }
    public EssenceManager getEssenceManager() { return essenceManager; }
    public PearlManager getPearlManager() { return pearlManager; }
    public Map<UUID, PrisonPearl> getActivePearls() { return activePearls; }
}
