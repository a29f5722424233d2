/*
 * Drives the /p commands through console lines: locate, summon and return, freeing by the captor,
 * the pearl view and the placeholders. pearl("Bob") leaves Alice holding Bob's pearl in slot 0, so
 * later steps switch hands between slot 0 and slot 1.
 */
package com.dorsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalin.models.PrisonPearl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class PearlCommandTest extends PluginTest {
    @Test
    void locateGivesPrisonersTheirPearlWithinFiftyBlocks() {
        pearl("Bob");
        // The pearl travels with Alice, so locate reports her spot at 200, -300, blurred by up to
        // 50 blocks on each axis.
        run("move Alice 200 65 -300");
        Matcher near = Pattern.compile("near X: (-?\\d+), Z: (-?\\d+)").matcher(run("Bob /p locate"));
        assertTrue(near.find());
        assertTrue(Math.abs(Integer.parseInt(near.group(1)) - 200) <= 50);
        assertTrue(Math.abs(Integer.parseInt(near.group(2)) + 300) <= 50);
        assertTrue(run("Alice /p locate").contains("You are a free soul."));
    }

    @Test
    void summonBringsThePrisonerAndReturnSendsThemBack() {
        PrisonPearl pearl = pearl("Bob");
        run("move Alice 10 65 10");
        assertTrue(run("Alice /p summon").contains("Summoned Bob."));
        assertTrue(pearl.isSummoned());
        // Bob lands on Alice's block, and Location prints here as the world name and block
        // coordinates.
        assertEquals("world 10 65 10", String.valueOf(player("Bob").getLocation()));

        assertTrue(run("Alice /p return").contains("You returned Bob to their cell."));
        assertFalse(pearl.isSummoned());
        assertEquals("prison_world", player("Bob").getWorld().getName());
    }

    @Test
    void summonAndReturnRefusals() {
        pearl("Bob");
        assertTrue(run("Alice /p return").contains("That player is not currently summoned."));
        // At Y 80 the summon is refused as unsafe. At Y 65 the same command passes that check and
        // fails only because Bob is offline.
        assertTrue(run("move Alice 0 80 0", "Alice /p summon").contains("It is unsafe to summon the prisoner here!"));
        assertTrue(run("quit Bob", "move Alice 0 65 0", "Alice /p summon").contains("Prisoner is offline."));
        // Selecting slot 1 takes the pearl in slot 0 out of Alice's hand.
        assertTrue(run("hand Alice 1", "Alice /p summon").contains("You must be holding a Prison Pearl to summon!"));
        assertEquals("prison_world", player("Bob").getWorld().getName());
        // Once the console frees Bob, the pearl Alice holds again no longer binds a prisoner.
        assertTrue(run("join Bob", "hand Alice 0", "console /pearlop free Bob", "Alice /p summon").contains("Bob is not currently imprisoned."));
    }

    @Test
    void captorFreesOnlyWithThatPearlInHand() {
        pearl("Bob");
        run("give Alice STONE", "hand Alice 1");
        assertTrue(run("Alice /p free Bob").contains("You must be holding Bob's pearl in your main hand"));

        String out = run("hand Alice 0", "Alice /p free Bob");
        assertTrue(out.contains("[to Bob] Your captor freed you via command."), out);
        assertTrue(out.contains("[to Alice] You have freed Bob."), out);
        assertTrue(plugin().getActivePearls().isEmpty());
        // Freeing by command uses up the pearl in slot 0.
        assertEquals(Material.AIR, player("Alice").getInventory().getItem(0).getType());
    }

    @Test
    void guiListsEachPrisonerAndKeepsItsItems() {
        pearl("Bob").addFuelDebt(1.5);
        pearl("Carol");
        String view = run("Alice /p gui", "inv Alice");
        // The lore line "Held by: Alice" comes from the pearl's formatted location, and a debt of
        // 1.5 prints as 1.50 through %.2f.
        assertTrue(view.contains("\"Bob\" [Held by: Alice, Fuel debt: 1.50, Summoned: No]"), view);
        assertTrue(view.contains("\"Carol\" [Held by: Alice, Fuel debt: 0.00, Summoned: No]"), view);

        // PearlGui.onClick cancels this click, so the first pearl stays in slot 0 and nothing
        // reaches the cursor.
        run("click Alice 0");
        Inventory gui = player("Alice").getOpenInventory().getTopInventory();
        assertEquals(Material.ENDER_PEARL, gui.getItem(0).getType());
        assertNull(player("Alice").getItemOnCursor());
    }

    @Test
    void placeholdersForPrisonersAndFreePlayers() {
        pearl("Bob");
        String all = "%ppr_essence_bank%|%ppr_is_imprisoned%|%ppr_captor%|%ppr_pearl_location%|%ppr_fuel_debt%|%ppr_is_summoned%";
        assertEquals("0|True|Alice|Held by: Alice|0.00|False\n", run("papi Bob " + all));
        // A prisoner's fuel debt is given to two decimals, while a free player's is a plain 0.0.
        assertEquals("0|False|None|Free|0.0|False\n", run("papi Alice " + all));
    }
}
