/*
 * Covers the ways a suit ability press is charged or refused: too little energy, an active
 * cooldown, a press that finds no target, an ability with separate start and finish presses, and
 * an incomplete suit. Each test compares the chest's FE before and after within 1.0, reads the
 * slot's cooldown and counts missiles with SuitAbilityJobsTest.missiles.
 */
package com.eltelio.integrated_superheroes.suit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.IronManEnergy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** What SuitAbilities.handle charges for a press, per the handler's Result. */
class SuitAbilityRulesTest {
    @Test
    void notEnoughEnergyRefusesAtNoCost() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_42");
        IronManEnergy.setFE(SuitKit.chest(player), 20_000); // micro-missiles need 25,000

        SuitKit.press(player, SuitAbilities.MICRO_MISSILES);

        // FE, cooldown and missile count are all unchanged, so the refused press cost nothing and
        // didn't fire.
        assertEquals(20_000, SuitKit.fe(player), 1.0);
        assertEquals(0.0, SuitKit.power(player, SuitAbilities.MICRO_MISSILES).getCooldown());
        assertTrue(SuitAbilityJobsTest.missiles(player).isEmpty());
    }

    @Test
    void aCooldownBlocksTheNextPress() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_42");
        SuitKit.press(player, SuitAbilities.ROCKET_PUNCH);
        // Measured after the first press, so only the second press's spending is compared.
        double fe = SuitKit.fe(player);

        SuitKit.press(player, SuitAbilities.ROCKET_PUNCH);

        assertEquals(fe, SuitKit.fe(player), 1.0);
        // Just the missile from the first press exists, so the press made during the cooldown
        // fired nothing.
        assertEquals(1, SuitAbilityJobsTest.missiles(player).size());
    }

    @Test
    void aFailedPressSpendsNothing() {
        ServerPlayer player = SuitKit.wearing("war_machine_mark_2");
        player.setXRot(-90.0F); // aiming at the empty sky: no ordnance target
        double fe = SuitKit.fe(player);

        SuitKit.press(player, SuitAbilities.ORDNANCE_DROP);

        assertEquals(fe, SuitKit.fe(player), 1.0);
        // A failed press starts no cooldown and spends no energy.
        assertEquals(0.0, SuitKit.power(player, SuitAbilities.ORDNANCE_DROP).getCooldown());
        assertTrue(SuitAbilityJobsTest.missiles(player).isEmpty());
    }

    @Test
    void aTwoStateAbilityPaysEnergyOnStartAndCooldownOnFinish() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_38");
        SuitKit.villagerAhead(player, 2);
        double fe = SuitKit.fe(player);

        SuitKit.press(player, SuitAbilities.HEAVY_THROW); // grab
        // The grab takes the 25,000 FE at once but starts no cooldown.
        assertEquals(fe - 25_000, SuitKit.fe(player), 1.0);
        assertEquals(0.0, SuitKit.power(player, SuitAbilities.HEAVY_THROW).getCooldown());

        SuitKit.press(player, SuitAbilities.HEAVY_THROW); // throw
        // The throw takes no more energy, and only now does the 12-second cooldown begin.
        assertEquals(fe - 25_000, SuitKit.fe(player), 1.0);
        assertEquals(12.0, SuitKit.power(player, SuitAbilities.HEAVY_THROW).getCooldown(), 1e-9);
    }

    @Test
    void withAPieceTakenOffAPressDoesNothingAndTheAbilitiesLeaveTheList() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_42");
        // The slot is read while the full suit is still on, because once the list is reconciled
        // the ability has no slot.
        int slot = SuitKit.slot(player, SuitAbilities.MICRO_MISSILES);
        // Taking off the boots leaves the suit incomplete.
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        double fe = SuitKit.fe(player);

        // Pressed before the power list is next reconciled: the slot still holds the ability.
        SuitKit.press(player, SuitAbilities.MICRO_MISSILES, slot);

        assertEquals(fe, SuitKit.fe(player), 1.0);
        assertTrue(SuitAbilityJobsTest.missiles(player).isEmpty());
        // The press leaves the ability inactive as well as firing nothing.
        assertFalse(SuitKit.power(player, SuitAbilities.MICRO_MISSILES).isActive());
        ModHost.tick(10);
        // After ten ticks the list has been reconciled, and -1 means the ability is no longer in
        // the power list.
        assertEquals(-1, SuitKit.slot(player, SuitAbilities.MICRO_MISSILES));
    }
}
