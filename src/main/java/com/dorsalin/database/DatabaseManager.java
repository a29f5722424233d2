/*
 * Persists imprisoned-player records in one SQLite table, active_pearls, through a single JDBC
 * connection that the class holds. initDatabase must run first, because it opens the connection
 * every other method uses and creates the table if it is absent. loadAllPearls rebuilds the
 * caller's in-memory map from every row, savePearlSync upserts one pearl, deletePearlSync removes
 * one, and close ends the connection. SQLExceptions are caught inside each method, so callers get
 * no signal that a call failed.
 */
package com.dorsalin.database;

import com.dorsalin.PrisonPearlRedux;
import com.dorsalin.models.PrisonPearl;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class DatabaseManager {
    private final PrisonPearlRedux plugin;
    /**
     * Null until initDatabase runs, and every query method uses it directly, so initDatabase must
     * be called before any of them.
     */
    private Connection connection;

    public DatabaseManager(PrisonPearlRedux plugin) {
        this.plugin = plugin;
    }

    public void initDatabase() {
        try {
            File dataFolder = plugin.getDataFolder();
            // The database file lives in the plugin's data folder, which is created on first run.
            if (!dataFolder.exists()) dataFolder.mkdirs();

            // The SQLite JDBC URL takes an absolute file path, and the driver creates the file if
            // it is missing.
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(dataFolder, "pearls.db").getAbsolutePath());

            try (Statement statement = connection.createStatement()) {
                // victim_uuid as primary key keeps one row per prisoner, which the REPLACE in
                // savePearlSync relies on. The location columns and holder_uuid are nullable,
                // because a pearl held by a player is saved without a location and a dropped or
                // stored pearl is saved without a holder.
                statement.execute("CREATE TABLE IF NOT EXISTS active_pearls (" +
                        "victim_uuid VARCHAR(36) PRIMARY KEY, " +
                        "victim_name VARCHAR(16), " +
                        "world VARCHAR(64), " +
                        "x INT, y INT, z INT, " +
                        "holder_uuid VARCHAR(36), " +
                        "fuel_debt DOUBLE)");
            }
        } catch (SQLException e) { e.printStackTrace(); }
    }

    public void loadAllPearls(Map<UUID, PrisonPearl> cache) {
        // Rows are added to the given map without clearing it first, so an existing entry with the
        // same UUID is overwritten.
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("SELECT * FROM active_pearls")) {
            while (rs.next()) {
                UUID victimId = UUID.fromString(rs.getString("victim_uuid"));
                String holderStr = rs.getString("holder_uuid");

                // A null world column means the pearl had no location when it was saved. The
                // coordinates come back as whole block positions because they were stored as ints.
                Location loc = rs.getString("world") != null ? new Location(Bukkit.getWorld(rs.getString("world")), rs.getInt("x"), rs.getInt("y"), rs.getInt("z")) : null;

                PrisonPearl pearl = new PrisonPearl(
                        victimId,
                        rs.getString("victim_name"),
                        loc,
                        holderStr != null ? UUID.fromString(holderStr) : null
                );
                // The stored debt is applied through addFuelDebt after construction, since the
                // constructor takes no debt argument.
                pearl.addFuelDebt(rs.getDouble("fuel_debt"));
                cache.put(victimId, pearl);
            }
        } catch (SQLException e) { e.printStackTrace(); }
    }

    public void savePearlAsync(PrisonPearl pearl) {
        // Runs the same upsert on a Bukkit async task so the calling thread does not wait on the
        // database. The pearl object is read when the task runs, not when it is scheduled, so
        // changes made in between are saved too.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> savePearlSync(pearl));
    }

    public void savePearlSync(PrisonPearl pearl) {
        // REPLACE removes any row with the same victim_uuid and inserts the new one, so a single
        // call serves both the first save and later updates.
        String sql = "REPLACE INTO active_pearls (victim_uuid, victim_name, world, x, y, z, holder_uuid, fuel_debt) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, pearl.getVictimId().toString());
            ps.setString(2, pearl.getVictimName());

            if (pearl.getLocation() != null) {
                // Block coordinates drop the fractional part by flooring. For example, x = 10.7 is
                // stored as 10 and x = -0.5 is stored as -1.
                ps.setString(3, pearl.getLocation().getWorld().getName());
                ps.setInt(4, pearl.getLocation().getBlockX());
                ps.setInt(5, pearl.getLocation().getBlockY());
                ps.setInt(6, pearl.getLocation().getBlockZ());
            } else {
                // All four location columns are nulled together, and loadAllPearls checks only
                // world to decide whether a location exists.
                ps.setNull(3, Types.VARCHAR); ps.setNull(4, Types.INTEGER); ps.setNull(5, Types.INTEGER); ps.setNull(6, Types.INTEGER);
            }

            if (pearl.getHolderId() != null) ps.setString(7, pearl.getHolderId().toString());
            else ps.setNull(7, Types.VARCHAR);

            ps.setDouble(8, pearl.getFuelDebt());
            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * Removes the prisoner's row; a UUID with no row changes nothing.
     */
    public void deletePearlSync(UUID victimId) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM active_pearls WHERE victim_uuid = ?")) {
            ps.setString(1, victimId.toString());
            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }
    }

    public void close() {
        // Errors on close are ignored because nothing further is done with the connection.
        try { if (connection != null) connection.close(); } catch (SQLException ignored) { }
    }
}
