/*
 * Checks the tether on a summoned prisoner, sending him back when his captor quits, and killing
 * players who quit after a player hit.
 */
package com.dorsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalin.models.PrisonPearl;

import org.junit.jupiter.api.Test;

class SummonedAndCombatTest extends PluginTest {
    @Test
    void tetherHurtsASummonedPrisonerFarFromThePearlOrInAnotherWorld() {
        pearl("Bob");
        run("Alice /p summon");
        assertFalse(run("move Bob 20 65 0", "tick 20").contains("[to Bob]"));

        // Bob at X 20 draws no message after 20 ticks. At X 31 he is warned and loses 2 health,
        // going from 20 to 18.
        assertTrue(run("move Bob 31 65 0", "tick 20").contains("[to Bob] You strayed too far from your pearl!"));
        assertEquals(18, player("Bob").getHealth());
        // Moving Alice to another world triggers the realm check, which costs Bob another 2
        // health.
        assertTrue(run("tp Alice prison_world 0 65 0", "tick 20").contains("[to Bob] You are in a different realm from your pearl!"));
        assertEquals(16, player("Bob").getHealth());
    }

    @Test
    void captorQuittingSendsTheSummonedPrisonerBack() {
        PrisonPearl pearl = pearl("Bob");
        run("Alice /p summon");
        assertTrue(run("quit Alice").contains("[to Bob] Your captor disconnected."));
        assertFalse(pearl.isSummoned());
        assertEquals("prison_world", player("Bob").getWorld().getName());
    }

    @Test
    void quittingAfterAPlayerHitKillsTheQuitter() {
        // Alice hits Bob in melee and Carol shoots Dave. Quitting then kills both the player who
        // was hit and the archer.
        run("join Alice", "join Bob", "join Carol", "join Dave", "hit Alice Bob", "hit Carol Dave arrow");
        String out = run("quit Bob");
        assertTrue(out.contains("COMBAT LOG: Bob fled and was killed."), out);
        assertTrue(out.contains("Bob died"), out);
        assertTrue(run("quit Carol").contains("COMBAT LOG: Carol fled and was killed."));

        // Shooting oneself does not count as a player hit.
        assertFalse(run("join Eve", "hit Eve Eve arrow", "quit Eve").contains("COMBAT LOG"));
    }
}
