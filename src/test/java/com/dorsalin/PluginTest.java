package com.dorsalin;

import com.dorsalin.models.PrisonPearl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Boots the stand-in server in a temporary folder and loads the plug-in from target/classes
 * through its plugin.yml, as the start command loads the jar; tests then type console lines.
 */
public abstract class PluginTest {
    @TempDir
    protected Path root;
    protected Server server;
    /** What the server printed while it started. */
    protected String bootLog;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Console console;

    /** Written as the plug-in's config.yml before the first start, when not null. */
    protected String config() throws Exception {
        return null;
    }

    @BeforeEach
    void boot() throws Exception {
        String config = server == null ? config() : null;
        if (config != null) {
            Path folder = Files.createDirectories(root.resolve("plugins/PrisonPearlRedux"));
            Files.writeString(folder.resolve("config.yml"), config);
        }
        output.reset();
        server = new Server(root.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
        console = new Console(server);
        bootLog = output.toString(StandardCharsets.UTF_8);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    protected void restart() throws Exception {
        stop();
        boot();
    }

    /** Runs console lines and returns what they printed. */
    protected String run(String... lines) {
        output.reset();
        for (String line : lines) console.execute(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Alice kills the victim with one blank pearl, which becomes the victim's pearl in the same slot. */
    protected PrisonPearl pearl(String victim) {
        if (player("Alice") == null) run("join Alice");
        run("join " + victim, "give Alice ENDER_PEARL", "kill Alice " + victim);
        return plugin().getActivePearls().get(player(victim).getUniqueId());
    }

    /** Makes the pearl older than the five minutes in which it cannot be dropped. */
    protected static void age(PrisonPearl pearl) throws Exception {
        Field created = PrisonPearl.class.getDeclaredField("creationTime");
        created.setAccessible(true);
        created.setLong(pearl, 0);
    }

    /** The holder column of the victim's row in pearls.db, or null when there is no row. */
    protected String savedHolder(UUID victim) throws Exception {
        String url = "jdbc:sqlite:" + root.resolve("plugins/PrisonPearlRedux/pearls.db");
        try (Connection db = DriverManager.getConnection(url);
                PreparedStatement query = db.prepareStatement("SELECT holder_uuid FROM active_pearls WHERE victim_uuid = ?")) {
            query.setString(1, victim.toString());
            ResultSet row = query.executeQuery();
            return row.next() ? row.getString(1) : null;
        }
    }

    protected PrisonPearlRedux plugin() {
        return PrisonPearlRedux.getInstance();
    }

    protected Player player(String name) {
        return server.getPlayerExact(name);
    }
}
