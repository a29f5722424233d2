/*
 * Checks the start-up output, the files written and the registered commands, and that a pearl
 * survives a restart with its holder, location and fuel debt.
 */
package com.dorsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalin.models.PrisonPearl;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {
    @Test
    void startWritesConfigOpensDatabaseAndRegistersCommands() throws Exception {
        // PlaceholderAPI is loaded on the server, so the expansion registers at start.
        assertTrue(bootLog.contains("PlaceholderAPI found! PPR Expansion registered successfully."), bootLog);
        assertTrue(bootLog.contains("PrisonPearl Redux v1.2.0 enabled."), bootLog);
        assertTrue(Files.exists(root.resolve("plugins/PrisonPearlRedux/pearls.db")));
        // This class supplies no config, so this is the default written on the first start.
        assertTrue(Files.readString(root.resolve("plugins/PrisonPearlRedux/config.yml")).contains("prison-world: prison_world"));
        for (String command : List.of("pearl", "p", "essence", "pearlop")) assertNotNull(server.getCommand(command), command);
        assertTrue(run("join Alice", "Alice /p").contains("[to Alice] /p gui | /p locate | /p summon | /p return | /p free <player>"));
    }

    @Test
    void restartBringsPearlsBackWithHolderLocationAndFuelDebt() throws Exception {
        PrisonPearl pearl = pearl("Bob");
        UUID alice = player("Alice").getUniqueId();
        pearl.addFuelDebt(0.5);

        // Restart keeps the temporary folder and does not call config again, so the pearl must
        // come back from what the first run left behind.
        restart();

        PrisonPearl loaded = plugin().getActivePearls().get(pearl.getVictimId());
        assertEquals("Bob", loaded.getVictimName());
        assertEquals(alice, loaded.getHolderId());
        assertEquals("world 0 65 0", String.valueOf(loaded.getLocation()));
        assertEquals(0.5, loaded.getFuelDebt());
    }
}
