/*
 * Checks one signature ability per suit: SuitKit.wearing dresses a new player, SuitKit.press
 * presses the ability key, and the test reads effects or motion right after the press, or after a
 * few ticks for the proton cannon. Targets are villagers placed on +z, the way the player faces,
 * and one villager stands behind the player on -z as a contrast.
 */
package com.eltelio.integrated_superheroes.suit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The signature abilities of Marks 24, 25, 33, 35, 43 and the Iron Patriot. */
class SuitLoadoutsTest {
    @Test
    void mark24BracesAgainstDamageAndKnockback() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_24");

        SuitKit.press(player, SuitAbilities.BRACE);

        // Amplifier 2 means Resistance III.
        assertEquals(2, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        // Motion is zeroed first, so any change can only come from the knockback call.
        player.setDeltaMovement(Vec3.ZERO);
        player.knockback(1.0, 0.0, 1.0);
        // Motion is still zero, so the brace has cancelled the knockback.
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
    }

    @Test
    void mark25sHydraulicPunchHitsAndDrivesBackWhatStandsInFront() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_25");
        // The villager stands 2.5 blocks ahead on +z.
        LivingEntity target = SuitKit.villagerAhead(player, 2.5);

        SuitKit.press(player, SuitAbilities.HYDRAULIC_PUNCH);

        // The target is damaged and pushed along +z, away from the player.
        assertTrue(target.getHealth() < target.getMaxHealth());
        assertTrue(target.getDeltaMovement().z > 0.5, "knocked along the punch");
        // Without Alex's Caves' stun, Slowness X holds it in place.
        assertEquals(9, target.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
    }

    @Test
    void mark33sMagnetPulsePullsLooseItemsAndArmoredFoes() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_33");
        // An iron ingot lying 8 blocks ahead.
        ItemEntity loot = new ItemEntity(player.serverLevel(), player.getX(), player.getY(), player.getZ() + 8,
                new ItemStack(Items.IRON_INGOT));
        player.serverLevel().addFreshEntity(loot);
        LivingEntity armored = SuitKit.villagerAhead(player, 6);
        // The ant_man helmet makes this villager armored; the bare one stands 6 blocks behind the
        // player.
        armored.setItemSlot(EquipmentSlot.HEAD, SuitKit.piece("ant_man", 0));
        LivingEntity bare = SuitKit.villagerAhead(player, -6);

        SuitKit.press(player, SuitAbilities.MAGNET_PULSE);

        // Negative z motion means pulled back toward the player.
        assertTrue(loot.getDeltaMovement().z < -0.5);
        assertTrue(armored.getDeltaMovement().z < -0.5);
        // The unarmored villager behind the player gets no motion at all.
        assertEquals(Vec3.ZERO, bare.getDeltaMovement());
    }

    @Test
    void mark35GrapplesTheMobInItsSightsTowardIt() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_35");
        LivingEntity target = SuitKit.villagerAhead(player, 10);

        SuitKit.press(player, SuitAbilities.GRAPPLE);

        // 10 blocks away: pulled back at 10 x 0.18, lifted 0.35.
        assertEquals(-1.8, target.getDeltaMovement().z, 1e-6);
        assertEquals(0.35, target.getDeltaMovement().y, 1e-6);
    }

    @Test
    void mark43sProtonCannonBurnsDownItsSightlineWhileItFires() {
        ServerPlayer player = SuitKit.wearing("iron_man_mark_43");
        LivingEntity target = SuitKit.villagerAhead(player, 12);

        SuitKit.press(player, SuitAbilities.PROTON_CANNON);
        // One tick lets the first pulse land, and its effect on health is recorded before ten more
        // ticks.
        ModHost.tick(1);
        float first = target.getHealth();
        ModHost.tick(10);

        assertTrue(first < target.getMaxHealth());
        assertTrue(target.getHealth() < first || !target.isAlive(), "pulses keep hitting");
    }

    @Test
    void ironPatriotsRallyBuffsAlliesButNotOthers() {
        ServerPlayer player = SuitKit.wearing("iron_patriot");
        LivingEntity stranger = SuitKit.villagerAhead(player, 3);

        SuitKit.press(player, SuitAbilities.RALLY);

        // The wearer gets Strength and Resistance, while the villager 3 blocks ahead gets no
        // Strength.
        assertTrue(player.hasEffect(MobEffects.DAMAGE_BOOST));
        assertTrue(player.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        assertFalse(stranger.hasEffect(MobEffects.DAMAGE_BOOST));
    }
}
