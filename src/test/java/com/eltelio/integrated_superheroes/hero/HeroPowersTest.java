/*
 * Tests the serum and slot rules that every hero relies on: a second serum is refused while a hero
 * is held, the empty syringe extracts the hero and returns its serum, slots beyond the fifth keep
 * their positions, presses during a cooldown are ignored, and presses go either to a hero or to
 * the power mod's own handler. Players come from HeroSyringeTest.inject or ModHost.newPlayer, and
 * HeroKit.press sends the same PowerHandlerPacket the client does. Two tests plant bare Power
 * objects at index 9, the tenth slot, to see which handler acts on them. The key test runs inside
 * ModHost.asClient and drives real GLFW key events.
 */
package com.eltelio.integrated_superheroes.hero;

import static com.eltelio.integrated_superheroes.hero.HeroKit.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.power.Power;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The rules every hero ability rests on: injecting, extracting and routing a slot press. */
class HeroPowersTest {
    /** Charges the syringe in the main hand and lets go, as the player does. */
    private static void useSyringe(ServerPlayer player, ItemStack syringe) {
        // The stack goes into the main hand because both useItem and the release work on that
        // hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, syringe);
        player.gameMode.useItem(player, player.serverLevel(), syringe, InteractionHand.MAIN_HAND);
        // 25 ticks hold the use long enough to charge, while HeroSyringeTest shows that a 5-tick
        // hold injects nothing.
        ModHost.tick(25);
        // Releasing ends the use, so the injection or extraction happens at this point.
        player.releaseUsingItem();
    }

    @Test
    void aSecondSerumIsRefusedWhileMorphed() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.COLOSSUS_SYRINGE);

        useSyringe(player, new ItemStack(HeroContent.CYCLOPS_SYRINGE.get()));

        // He is still Colossus, so the second serum did not replace him.
        assertEquals(ColossusPower.ID, HeroPowers.data(player).getPrimaryPower());
        // The Cyclops syringe stays full in his hand, so nothing was used up.
        assertEquals(HeroContent.CYCLOPS_SYRINGE.get(), player.getMainHandItem().getItem());
    }

    @Test
    void theEmptySyringeExtractsTheHeroAndHandsBackItsSerum() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.COLOSSUS_SYRINGE);

        // After inject the main hand holds the empty syringe, as HeroSyringeTest checks, so using
        // that same stack performs the extraction.
        useSyringe(player, player.getMainHandItem());

        PlayerData data = HeroPowers.data(player);
        // "none" is the primary power of a player with no hero, the same value an early release
        // leaves.
        assertEquals("none", data.getPrimaryPower());
        assertFalse(data.hasActivePower("steel_form"));
        // The emptied syringe has turned back into a full Colossus syringe.
        assertEquals(HeroContent.COLOSSUS_SYRINGE.get(), player.getMainHandItem().getItem());
    }

    @Test
    void abilitiesPastTheFifthSlotStayOnTheirSlots() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.JUBILEE_SYRINGE);
        // Records where both abilities sit right after injection, so the later checks compare
        // against the slots they started on.
        int palette = HeroKit.slot(player, JubileePower.PALETTE_ABILITY);
        int wheel = HeroKit.slot(player, HeroToggles.WHEEL_ABILITY);

        // Ten seconds of ticking, after which both must still be on their starting slots.
        ModHost.tick(200);

        assertEquals(palette, HeroKit.slot(player, JubileePower.PALETTE_ABILITY));
        assertEquals(wheel, HeroKit.slot(player, HeroToggles.WHEEL_ABILITY));
    }

    @Test
    void aPressWhileTheSlotCoolsDownDoesNothing() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.DAREDEVIL_SYRINGE);
        press(player, "radar_sense");
        // The first press turns the radar on.
        assertTrue(DaredevilPower.isRadarOn(player));

        press(player, "radar_sense");
        assertTrue(DaredevilPower.isRadarOn(player), "ignored during the cooldown");

        ModHost.tick(11); // the 0.5 s cooldown runs out
        press(player, "radar_sense");
        // A press after the cooldown turns the radar back off, which shows the ignored second
        // press had not already toggled it.
        assertFalse(DaredevilPower.isRadarOn(player));
    }

    @Test
    void anotherHerosAbilityOnTheSlotIsSwallowed() {
        ServerPlayer player = HeroSyringeTest.inject(HeroContent.COLOSSUS_SYRINGE);
        // A bare Power named like Daredevil's ability, planted on the tenth slot of a Colossus,
        // who has no radar of his own.
        Power radar = new Power("radar_sense", "Radar Sense", 2, 0.0, false, false);
        HeroPowers.data(player).getActivePowers().set(9, radar);

        press(player, "radar_sense");

        // The hero code does not run the radar for a player whose hero is Colossus.
        assertFalse(HeroPowers.data(player).hasState(DaredevilPower.RADAR_STATE));
        assertFalse(radar.isActive(), "Marvel Legacy did not handle it either");
    }

    @Test
    void plainXStaysMarvelLegacysSecondSlotKeyAndAltXPressesTheTenth() {
        ServerPlayer steve = HeroSyringeTest.inject(HeroContent.SUPER_SOLDIER_SYRINGE);
        Power tenth = new Power("wall_crawling", "Wall Crawling", 0, 0.0, false, false);
        HeroPowers.data(steve).getActivePowers().set(9, tenth);
        // Runs the key events on the client side of the game in this process, so the real key
        // bindings turn them into packets.
        ModHost.asClient(steve, client -> {
            ModHost.key(GLFW.GLFW_KEY_X, GLFW.GLFW_PRESS);
            ModHost.key(GLFW.GLFW_KEY_X, GLFW.GLFW_RELEASE);
            assertEquals(1, steve.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier(), "his Rally, on the second slot");
            // The plain X press must not reach the tenth slot.
            assertFalse(tenth.isActive());

            // Alt is pressed before X and released after it, so the modifier covers both X events
            // and turns them into a press of the tenth slot.
            ModHost.key(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_PRESS);
            ModHost.key(GLFW.GLFW_KEY_X, GLFW.GLFW_PRESS);
            ModHost.key(GLFW.GLFW_KEY_X, GLFW.GLFW_RELEASE);
            ModHost.key(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_RELEASE);
            assertTrue(tenth.isActive());
        });
    }

    @Test
    void aNameThatIsNoHeroAbilityFallsThroughToMarvelLegacy() {
        // A player with no hero, so no hero ability can claim the name.
        ServerPlayer player = ModHost.newPlayer();
        Power legacy = new Power("wall_crawling", "Wall Crawling", 0, 0.0, false, false);
        HeroPowers.data(player).addActivePowers(legacy);

        press(player, "wall_crawling");

        assertTrue(legacy.isActive(), "Marvel Legacy's own handler toggled it on");
    }
}
