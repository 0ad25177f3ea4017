/*
 * Tests rules layered over the abilities: a death save limited by a cooldown, a blow whose damage
 * arrives after a delay, an ability that requires a minimum Speed Force rate, switchable passives,
 * and extraction of the Viltrumite race. Heroes come from HeroSyringeTest.inject and targets from
 * HeroBTestKit.target. Presses, scroll steps and toggles are sent as payloads handled on the
 * server with NetworkRegistry.handleOnServer. Most tests check the state both before and after the
 * rule should act, so they catch an effect that comes too early as well as one that never comes.
 */
package com.eltelio.integrated_superheroes.hero;

import static com.eltelio.integrated_superheroes.hero.HeroBTestKit.press;
import static com.eltelio.integrated_superheroes.hero.HeroBTestKit.slot;
import static com.eltelio.integrated_superheroes.hero.HeroBTestKit.target;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.eltelio.integrated_superheroes.ModHost;
import com.stxllarplanes.marvellegacy.init.ItemRegistry;
import com.stxllarplanes.marvellegacy.network.packet.PowerSwapPacket;

import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The rules the hero abilities of this group rest on: saves, delays, gates and switches. */
class HeroRulesBTest {
    /**
     * Flips a toggle with a PowerSwapPacket that carries the toggle's flag, the action "toggle"
     * and an empty list.
     */
    private static void toggle(ServerPlayer player, HeroPower.Toggle toggle) {
        NetworkRegistry.handleOnServer(player, new PowerSwapPacket(toggle.flag(), "toggle", List.of()));
    }

    @Test
    void theAncestralPlaneSavesOneDeathThenItsCooldownLetsTheNextStand() {
        ServerPlayer panther = HeroSyringeTest.inject(HeroContent.PANTHER_SYRINGE);

        // 1000 damage is far above his health, so only the save can keep him alive.
        panther.hurt(panther.damageSources().generic(), 1000.0F);
        assertTrue(panther.isAlive());
        // The save leaves him at exactly half his max health, for example 10 of 20.
        assertEquals(panther.getMaxHealth() * 0.5F, panther.getHealth());
        assertTrue(panther.hasEffect(MobEffects.REGENERATION));

        // Only 15 ticks pass, so the second lethal hit comes while the save is still cooling down.
        ModHost.tick(15);
        // 2000 damage is well beyond half health plus whatever regeneration 15 ticks can add.
        panther.hurt(panther.damageSources().generic(), 2000.0F);
        assertTrue(panther.isDeadOrDying());
    }

    @Test
    void theStretchHammerLandsOnlyWhenTheFistArrives() {
        ServerPlayer reed = HeroSyringeTest.inject(HeroContent.REED_SYRINGE);
        PathfinderMob victim = target(EntityType.VILLAGER, reed, 4);

        press(reed, "stretch_hammer");
        // Right after the press the villager is untouched, because the fist has not arrived yet.
        assertEquals(victim.getMaxHealth(), victim.getHealth());

        // Ticks one past HAMMER_IMPACT, so the delayed hit has surely been dealt.
        ModHost.tick(MrFantasticPower.HAMMER_IMPACT + 1);
        assertTrue(victim.getHealth() < victim.getMaxHealth());
        assertTrue(victim.getDeltaMovement().y > 0.0); // launched by the slam
    }

    @Test
    void theSonicBoomNeedsTheSpeedForceAtItsMinimumRate() {
        ServerPlayer pietro = HeroSyringeTest.inject(HeroContent.QUICKSILVER_SYRINGE);
        PathfinderMob victim = target(EntityType.VILLAGER, pietro, 2);

        press(pietro, "sonic_boom");
        // Without the Speed Force the press does nothing: there is no damage and the slot's
        // cooldown stays at 0, so a refused press costs no cooldown.
        assertEquals(victim.getMaxHealth(), victim.getHealth());
        assertEquals(0.0, HeroPowers.data(pietro).getActivePower(slot(pietro, "sonic_boom")).getCooldown());

        // Speed Force on at 2x, then two scroll steps up to the 3x minimum.
        press(pietro, QuicksilverPower.SPEED_FORCE);
        // Each SpeedForcePayload(1.0) is one scroll step up, and the second step is needed to
        // reach the minimum.
        NetworkRegistry.handleOnServer(pietro, new SpeedForcePayload(1.0));
        NetworkRegistry.handleOnServer(pietro, new SpeedForcePayload(1.0));
        press(pietro, "sonic_boom");
        // The same press that was refused at the start now lands.
        assertTrue(victim.getHealth() < victim.getMaxHealth());
    }

    @Test
    void stormsAuraTurnsLightningAwayUntilSwitchedOff() {
        ServerPlayer ororo = HeroSyringeTest.inject(HeroContent.STORM_SYRINGE);
        float health = ororo.getHealth();

        // Lightning damage is fully cancelled while the aura is on, as it is straight after
        // injection.
        ororo.hurt(ororo.damageSources().lightningBolt(), 5.0F);
        assertEquals(health, ororo.getHealth());

        // Switches the aura off, after which the same bolt must do damage.
        toggle(ororo, StormPower.STORM_AURA);
        ororo.hurt(ororo.damageSources().lightningBolt(), 5.0F);
        assertTrue(ororo.getHealth() < health);
    }

    @Test
    void aHeroToggleSwitchedOffWithholdsItsEffect() {
        ServerPlayer steve = HeroSyringeTest.inject(HeroContent.SUPER_SOLDIER_SYRINGE);
        // One second of ticks applies the passive effects before the first check.
        ModHost.tick(20);
        assertTrue(steve.hasEffect(MobEffects.MOVEMENT_SPEED));

        toggle(steve, HeroToggles.SPEED);
        ModHost.tick(20);

        // Speed is gone but Jump remains, so switching off one toggle removes only its own effect.
        assertFalse(steve.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertTrue(steve.hasEffect(MobEffects.JUMP));
    }

    @Test
    void extractingViltrumiteBloodRevokesTheRaceAndReturnsTheSerum() {
        ServerPlayer host = HeroSyringeTest.inject(HeroContent.VILTRUMITE_SYRINGE);
        // One tick passes so the race is in place before it is extracted.
        ModHost.tick(1);

        // Uses a new empty syringe from the power mod's item registry, not the one left in hand by
        // the injection.
        ItemStack empty = new ItemStack(ItemRegistry.SYRINGE_EMPTY.get());
        host.setItemInHand(InteractionHand.MAIN_HAND, empty);
        host.gameMode.useItem(host, host.serverLevel(), empty, InteractionHand.MAIN_HAND);
        ModHost.tick(25);
        host.releaseUsingItem();

        assertFalse(((ViltrumiteCorePlayer) host).isViltrumite());
        // The extraction hands back a full Viltrumite syringe.
        assertEquals(HeroContent.VILTRUMITE_SYRINGE.get(), host.getMainHandItem().getItem());
    }
}
