/*
 * Checks the essence bank: the daily allowance, withdrawing it as items, the refusals, and pearl
 * fuel paid from essence the captor carries. The config sets minutes-required to 0 so that the
 * first move after joining earns the allowance.
 */
package com.dorsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalin.managers.EssenceManager;
import com.dorsalin.models.PrisonPearl;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EssenceTest extends PluginTest {
    @Override
    protected String config() {
        return "essence:\n  minutes-required: 0\n";
    }

    @Test
    void dailyAllowanceIsCreditedOnceAndWithdrawn() {
        assertTrue(run("join Alice", "move Alice 1 65 1").contains("Your daily 8 Player Essence has been added to your bank!"));
        // The second move must not credit the allowance again, so the balance stays at 8.
        assertTrue(run("move Alice 2 65 2", "Alice /essence").contains("Your essence bank balance: 8"));

        assertTrue(run("Alice /essence withdraw 3").contains("Withdrew 3 essence. Remaining balance: 5"));
        ItemStack essence = player("Alice").getInventory().getItem(0);
        assertEquals(3, essence.getAmount());
        assertTrue(plugin().getEssenceManager().isEssence(essence));

        // With slots 1 to 35 full of stone, the 5 withdrawn essence are expected on the ground as
        // a single dropped item.
        for (int slot = 1; slot < 36; slot++) player("Alice").getInventory().setItem(slot, new ItemStack(Material.STONE));
        run("Alice /essence withdraw 5");
        assertEquals(5, server.getWorld("world").getItems().get(0).getItemStack().getAmount());
    }

    @Test
    void withdrawRefusals() {
        run("join Alice", "move Alice 1 65 1");
        assertTrue(run("Alice /essence withdraw 9").contains("You don't have enough essence in your bank! Current balance: 8"));
        assertTrue(run("Alice /essence withdraw many").contains("Invalid number!"));
        // This first bare withdraw hands out the whole balance of 8, as slot 0 shows below. The
        // second, with nothing left, answers with the usage line.
        run("Alice /essence withdraw");
        assertTrue(run("Alice /essence withdraw").contains("Usage: /essence withdraw [amount]"));
        assertEquals(8, player("Alice").getInventory().getItem(0).getAmount());
    }

    @Test
    void fuelIsPaidInWholeEssenceAndUnpaidDebtFreesThePrisoner() {
        run("join Alice", "move Alice 1 65 1", "Alice /essence withdraw 2");
        PrisonPearl pearl = pearl("Bob");
        EssenceManager essence = plugin().getEssenceManager();
        ItemStack held = player("Alice").getInventory().getItem(0);

        run("tick 576000"); // eight hourly checks: a debt of one essence
        assertEquals(0.0, pearl.getFuelDebt());
        assertEquals(1, held.getAmount());

        // At one essence per eight hourly checks, one more check raises 2.9 to 3.025. Alice's
        // single essence cannot cover that, so Bob is freed and her essence is left untouched.
        pearl.addFuelDebt(2.9);
        assertTrue(run("tick 72000").contains("[to Bob] Your pearl ran out of essence fuel!"));
        assertFalse(plugin().getActivePearls().containsKey(pearl.getVictimId()));
        assertTrue(essence.isEssence(held) && held.getAmount() == 1);
    }
}
