/*
 * Checks Deadpool's powers on a player given his syringe. The tests cover the pull-the-pin grenade
 * throw, the healing factor's regeneration and its cure of harmful effects, and the downed state
 * after a lethal hit that the stand-up payload ends. A last test shows that damage which bypasses
 * invulnerability kills him for real. `grenades` finds either grenade type within six blocks of
 * his bounding box, leaving the player out. The fumble chance changed by one test is restored in a
 * finally block.
 */
package com.eltelio.integrated_superheroes.hero;

import static com.eltelio.integrated_superheroes.hero.HeroKit.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.compat.FallbackGrenade;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import top.ribs.scguns.entity.throwable.ThrowableGrenadeEntity;

class DeadpoolTest {
    /** His grenade: Scorched Guns' when that mod is there, else the mod's fallback. */
    private static List<Entity> grenades(ServerPlayer player) {
        // Looks six blocks around the player's box and matches either grenade entity type.
        return player.serverLevel().getEntities(player, player.getBoundingBox().inflate(6),
                entity -> entity instanceof ThrowableGrenadeEntity || entity instanceof FallbackGrenade);
    }

    @Test
    void pullThePinThrowsHisGrenade() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.DEADPOOL_SYRINGE);
        // Saves the fumble chance and sets it to zero for the press, so the grenade is always
        // thrown. The finally block puts the saved value back for other tests.
        double fumble = MarvelBalanceConfig.GRENADE_FUMBLE_CHANCE.get();
        MarvelBalanceConfig.GRENADE_FUMBLE_CHANCE.set(0.0);
        try {
            press(player, DeadpoolPower.PULL_THE_PIN);
        } finally {
            MarvelBalanceConfig.GRENADE_FUMBLE_CHANCE.set(fumble);
        }

        // `getFirst` throws if the list is empty, so a missing grenade fails here.
        Entity grenade = grenades(player).getFirst();
        // He faces south (+z) by default, so a forward throw needs z speed above 0.5.
        assertTrue(grenade.getDeltaMovement().z > 0.5, "thrown where he looks");
    }

    @Test
    void theHealingFactorMendsHimEverySecond() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.DEADPOOL_SYRINGE);
        player.hurt(player.damageSources().generic(), 8.0F);
        float hurt = player.getHealth();

        // Twenty ticks is one second, the interval of the healing factor.
        ModHost.tick(20);

        assertTrue(player.getHealth() > hurt);
    }

    @Test
    void theHealingFactorCuresHarmfulEffectsWithinASecond() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.DEADPOOL_SYRINGE);
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 600));
        player.addEffect(new MobEffectInstance(MobEffects.WITHER, 600));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600));

        ModHost.tick(20);

        // Poison and wither must both be gone, while speed, which is beneficial, stays.
        assertFalse(player.hasEffect(MobEffects.POISON) || player.hasEffect(MobEffects.WITHER));
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SPEED));
    }

    @Test
    void aLethalHitDownsHimAndNahStandsHimUpOnceTheDeathScreenIsReady() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.DEADPOOL_SYRINGE);

        player.hurt(player.damageSources().generic(), 1000.0F);
        // A lethal hit doesn't kill him; it downs him at exactly 1 health.
        assertTrue(player.isAlive());
        assertTrue(HealingFactor.isDowned(player));
        assertEquals(1.0F, player.getHealth());

        press(player, DeadpoolPower.PULL_THE_PIN);
        // The grenade key does nothing while he is downed.
        assertTrue(grenades(player).isEmpty(), "hero abilities are dead while downed");
        NetworkRegistry.handleOnServer(player, DeadpoolStandUpPayload.INSTANCE);
        // A stand-up request sent at once is ignored.
        assertTrue(HealingFactor.isDowned(player), "no standing up before the death screen is ready");

        // Waits the first configured downed time in ticks plus one. For example, 5 seconds gives 5
        // × 20 + 1 = 101 ticks.
        ModHost.tick((int) (MarvelBalanceConfig.DEADPOOL_DOWNED_SECONDS.get(0).get() * 20) + 1);
        NetworkRegistry.handleOnServer(player, DeadpoolStandUpPayload.INSTANCE);

        assertFalse(HealingFactor.isDowned(player));
        double standHealth = MarvelBalanceConfig.DEADPOOL_STAND_HEALTH.get(0).get();
        // He stands with that fraction of maximum health: with 20 maximum and 0.5 he gets 10,
        // within 1e-4.
        assertEquals(player.getMaxHealth() * standHealth, player.getHealth(), 1e-4);
        // The pose is checked after one more tick, which is when it should return to standing.
        ModHost.tick(1);
        assertEquals(Pose.STANDING, player.getPose(), "no longer lying on the ground");
    }

    @Test
    void damageThatBypassesInvulnerabilityKillsHimForReal() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.DEADPOOL_SYRINGE);

        // `genericKill` damage gets past the downed state: he dies and is not marked as downed.
        player.hurt(player.damageSources().genericKill(), 1000.0F);

        assertFalse(player.isAlive());
        assertFalse(HealingFactor.isDowned(player));
    }
}
