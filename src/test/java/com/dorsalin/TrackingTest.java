/*
 * Follows a bound pearl through hands, the ground, another player and chests, and checks the ways
 * a pearl is lost or kept. A pearl's record holds either a holder or a location. The age helper
 * lifts the five-minute drop lock.
 */
package com.dorsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalin.models.PrisonPearl;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

class TrackingTest extends PluginTest {
    @Test
    void pearlIsFollowedFromHandToGroundToPlayerToChest() throws Exception {
        PrisonPearl pearl = pearl("Bob");
        // A fresh pearl cannot be dropped, so Alice stays its holder.
        assertTrue(run("drop Alice").contains("You cannot drop it yet!"));
        assertEquals(player("Alice").getUniqueId(), pearl.getHolderId());

        age(pearl);
        run("drop Alice");
        assertNull(pearl.getHolderId());
        assertEquals("world 0 65 0", String.valueOf(pearl.getLocation()));

        run("join Carol", "pickup Carol");
        assertEquals(player("Carol").getUniqueId(), pearl.getHolderId());
        // Pickup sets Carol as holder and clears the location, so only one of the two is set at a
        // time.
        assertNull(pearl.getLocation());

        // Carol puts the pearl into the chest at 3,65,3 and a hopper moves it to the one at
        // 5,65,5, and the record follows it to the second chest.
        run("chest world 3 65 3", "chest world 5 65 5", "put Carol 3 65 3", "hopper world 3 65 3 5 65 5");
        assertNull(pearl.getHolderId());
        assertEquals("world 5 65 5", String.valueOf(pearl.getLocation()));
    }

    @Test
    void chunkLoadReleasesThePrisonerOfAnEmptiedChestOnly() {
        pearl("Bob");
        UUID carol = pearl("Carol").getVictimId();
        run("chest world 3 65 3", "chest world 5 65 5", "put Alice 3 65 3", "hopper world 3 65 3 5 65 5", "take Alice 5 65 5");

        // Both chests lie in chunk 0,0. Alice took Bob's pearl out of the second chest, so on load
        // that chest is found without it and Bob is freed. Carol's pearl was never in a chest and
        // stays active.
        String out = run("loadchunk world 0 0");
        assertTrue(out.contains("[to Bob] Pearl lost during world transit."), out);
        assertEquals(Set.of(carol), plugin().getActivePearls().keySet());
    }

    @Test
    void burningDespawningOrShatteringThePearlFreesItsPrisoner() throws Exception {
        // Each pearl call gives Alice a new pearl, so the pearls of Bob, Carol and Dave lie in
        // slots 0, 1 and 2. Aging them allows them to be dropped.
        for (String victim : new String[] {"Bob", "Carol", "Dave"}) age(pearl(victim));
        PlayerInventory alice = player("Alice").getInventory();

        assertTrue(run("use Alice").contains("You cannot throw a bound Prison Pearl!"));
        assertEquals(Material.ENDER_PEARL, alice.getItem(0).getType());
        // Only using the pearl while sneaking shatters it and frees Bob.
        assertTrue(run("use Alice sneaking").contains("[to Bob] Your captor shattered your pearl!"));
        assertEquals(Material.AIR, alice.getItem(0).getType());

        assertTrue(run("hand Alice 1", "drop Alice", "burn").contains("[to Carol] Your pearl was physically destroyed!"));
        assertTrue(run("hand Alice 2", "drop Alice", "despawn").contains("[to Dave] Your physical pearl decayed into the earth"));
        assertTrue(plugin().getActivePearls().isEmpty());
    }

    @Test
    void boundPearlCannotGoToTheOffhandOrEnderChest() {
        pearl("Bob");
        // Slot 40 is the offhand, and the next click puts the pearl back in slot 0.
        assertTrue(run("click Alice 0", "click Alice 40").contains("You cannot place a Prison Pearl in your offhand!"));
        run("click Alice 0");
        assertTrue(run("click Alice 0 swap").contains("You cannot place a Prison Pearl in your offhand!"));
        assertTrue(run("click Alice 40 key 0").contains("You cannot place a Prison Pearl in your offhand!"));
        assertTrue(run("swap Alice").contains("You cannot hold a Prison Pearl in your offhand!"));
        assertTrue(run("enderchest Alice", "click Alice 27").contains("You cannot store Prison Pearls in an Ender Chest!"));
        assertTrue(run("click Alice 0 key 0").contains("You cannot store Prison Pearls in an Ender Chest!"));

        assertNull(player("Alice").getItemOnCursor());
        assertEquals(Material.ENDER_PEARL, player("Alice").getInventory().getItem(0).getType());
        assertNull(player("Alice").getInventory().getItem(40));
    }
}
