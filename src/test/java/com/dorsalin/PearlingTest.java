/*
 * Covers capture: binding a blank pearl on a kill, dropping a bound pearl that has no room,
 * keeping the prisoner in the prison world, and the operator release. config starts a local HTTP
 * receiver and points the Discord webhook at it, so each test can see the alerts that were posted.
 */
package com.dorsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalin.models.PrisonPearl;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.DiscordReceiver;

class PearlingTest extends PluginTest {
    /**
     * The receiver adds alerts from its own threads, so the list must be safe to add to from
     * outside the test thread.
     */
    private final List<String> alerts = new CopyOnWriteArrayList<>();
    private HttpServer webhook;

    @Override
    protected String config() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL. PluginTest
        // calls config only before the first boot.
        webhook = DiscordReceiver.start(0, alerts::add);
        return "discord-webhook-url: http://127.0.0.1:" + webhook.getAddress().getPort() + "/\n";
    }

    @AfterEach
    void stopWebhook() {
        webhook.stop(0);
    }

    @Test
    void killWithBlankPearlImprisonsTheVictim() throws Exception {
        run("join Alice", "give Alice ENDER_PEARL 2");
        PrisonPearl pearl = pearl("Bob");

        assertEquals(1, player("Alice").getInventory().getItem(0).getAmount());
        // Only one of the blank pearls becomes Bob's bound pearl, listed under its own name.
        assertTrue(run("inv Alice").contains("ENDER_PEARL x1 \"Prison Pearl: Bob\""));
        assertEquals(player("Alice").getUniqueId().toString(), savedHolder(pearl.getVictimId()));
        assertEquals("prison_world", player("Bob").getWorld().getName());
        // The receiver keeps the raw JSON body that sendDiscordAlert built around the message.
        assertEquals(List.of("{\"content\": \"🔴 **Alice** has imprisoned **Bob**!\"}"), alerts);
    }

    @Test
    void boundPearlThatDoesNotFitDropsAtTheKillersFeet() {
        run("join Alice", "join Bob", "join Carol");
        // Slots 0 to 34 are filled, which leaves slot 35 for the two blank pearls. The bound pearl
        // then has no free slot, so it is dropped for Carol to pick up.
        for (int slot = 0; slot < 35; slot++) player("Alice").getInventory().setItem(slot, new ItemStack(Material.STONE));
        run("give Alice ENDER_PEARL 2", "kill Alice Bob");

        assertFalse(plugin().getActivePearls().get(player("Bob").getUniqueId()).isHeldByPlayer());
        assertTrue(run("pickup Carol", "inv Carol").contains("ENDER_PEARL x1 \"Prison Pearl: Bob\""));
    }

    @Test
    void prisonerIsKeptInThePrisonWorld() {
        pearl("Bob");
        Player bob = player("Bob");

        run("quit Bob", "join Bob", "move Bob 1 65 1");
        assertEquals("prison_world", bob.getWorld().getName());
        assertTrue(run("tp Bob world 0 65 0").contains("You cannot teleport out!"));
        assertTrue(run("portal Bob world").contains("Portals are disabled."));
        assertEquals("prison_world", bob.getWorld().getName());

        // Even a direct teleport with cause PLUGIN leaves Bob in the prison world, so the block
        // covers more than commands and portals.
        bob.teleport(server.getWorld("world").getSpawnLocation(), TeleportCause.PLUGIN);
        assertEquals("prison_world", bob.getWorld().getName());
    }

    @Test
    void pearlopFreeReleasesForOperatorsOnly() throws Exception {
        UUID bob = pearl("Bob").getVictimId();

        assertTrue(run("Alice /pearlop free Bob").contains("You do not have permission"));
        assertTrue(run("console /pearlop free").contains("Usage: /pearlop free <player>"));
        assertTrue(plugin().getActivePearls().containsKey(bob));

        String out = run("op Alice", "Alice /pearlop free Bob");
        assertTrue(out.contains("[to Bob] Freed forcefully by a Server Administrator."), out);
        assertFalse(plugin().getActivePearls().containsKey(bob));
        // Release deletes the row from pearls.db and sends the online victim to the spawn of the
        // first world.
        assertNull(savedHolder(bob));
        assertEquals("world", player("Bob").getWorld().getName());
    }
}
