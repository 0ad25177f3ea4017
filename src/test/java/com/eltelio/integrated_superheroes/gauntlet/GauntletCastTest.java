/*
 * Drives each stone's cast from the server side, through the GauntletPlay helpers. `armed` builds
 * a new player holding an infinity gauntlet with the listed stones right-clicked in. `select`
 * presses the next-stone and next-ability keys until the named stone and ability index are
 * current. `pigAhead` spawns a pig south of the player and pitches his view down at it, and `use`
 * right-clicks the gauntlet. Each test then reads what the cast left on the wielder or the pig.
 * The size-shift test runs on the client instead and sends a shift-held scroll through the mouse
 * handler.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.anthology.effect.AnthologyEffects;
import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.registry.GauntletContent;
import com.eltelio.integrated_superheroes.registry.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Each stone's cast, picked with the gauntlet keys and fired by right-clicking the gauntlet. */
class GauntletCastTest {
    @Test
    void powerOverchargesTheWielderAndASecondPressBlastsAroundHim() {
        ServerPlayer player = GauntletPlay.armed(GauntletContent.POWER_STONE);
        // Ability index 0 is the first ability of the power stone; `select` gives up after eight
        // presses of each key if the stone or index never comes up.
        GauntletPlay.select(player, "power", 0);
        PathfinderMob pig = GauntletPlay.pigAhead(player, 2);

        GauntletPlay.use(player);
        // Amplifiers count from zero, so 9 is Strength at level ten; the first press only
        // overcharges the wielder and does not touch the pig.
        assertEquals(9, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        // The second press, with the same ability still selected, is the blast; the pig two blocks
        // south only needs to lose some health for the test to pass.
        GauntletPlay.use(player);

        assertTrue(pig.getHealth() < pig.getMaxHealth());
    }

    @Test
    void aCrouchedSpaceFoldBlinksTheWielderAlongHisLook() {
        ServerPlayer player = GauntletPlay.armed(GauntletContent.SPACE_STONE);
        GauntletPlay.select(player, "space", 0);
        // A new player's yaw is 0, which faces south (+z), so a blink along his look should move
        // him in z only.
        double z = player.getZ();
        // Holding shift is what turns this space ability into the crouched blink the assertion
        // expects.
        player.setShiftKeyDown(true);

        GauntletPlay.use(player);

        // Expects 32 blocks of travel, give or take one block for landing: from z = 0.5 the player
        // should end between 31.5 and 33.5.
        assertEquals(z + 32.0, player.getZ(), 1.0);
    }

    @Test
    void shiftScrollingWithSizeShiftGrowsTheWielderInsteadOfTurningTheHotbar() {
        ServerPlayer player = GauntletPlay.armed(GauntletContent.REALITY_STONE);
        GauntletPlay.select(player, "reality", 2);
        // `asClient` runs the block with the client's player; pressing shift before the scroll and
        // releasing it after means only that one scroll counts as shifted.
        ModHost.asClient(player, client -> {
            int slot = client.getInventory().selected;
            ModHost.key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_PRESS);
            // Window handle 0, no horizontal offset and a vertical offset of +1: a single notch
            // upward.
            Minecraft.getInstance().mouseHandler.onScroll(0L, 0.0, 1.0);
            ModHost.key(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_RELEASE);

            // One notch should take the scale attribute to 1.25, within 1e-6.
            assertEquals(1.25, player.getAttributeValue(Attributes.SCALE), 1e-6);
            // The selected hotbar slot must stay the same, which shows the scroll went to
            // size-shift and was not also used to turn the hotbar.
            assertEquals(slot, client.getInventory().selected);
        });
    }

    @Test
    void realitysGravityFieldInvertsTheAimedCreature() {
        ServerPlayer player = GauntletPlay.armed(GauntletContent.REALITY_STONE);
        // Ability 1 of reality is the gravity field, aimed at the pig four blocks ahead.
        GauntletPlay.select(player, "reality", 1);
        PathfinderMob pig = GauntletPlay.pigAhead(player, 4);

        GauntletPlay.use(player);

        assertTrue(pig.hasEffect(AnthologyEffects.inverted()));
        // Only the aimed creature is inverted; the caster must not be caught in his own field.
        assertFalse(player.hasEffect(AnthologyEffects.inverted()));
    }

    @Test
    void soulSeverFreezesTheAimedCreaturesSoul() {
        ServerPlayer player = GauntletPlay.armed(GauntletContent.SOUL_STONE);
        GauntletPlay.select(player, "soul", 1);
        PathfinderMob pig = GauntletPlay.pigAhead(player, 4);

        GauntletPlay.use(player);

        assertTrue(pig.hasEffect(ModEffects.soulSevered()));
        // The severed soul also switches off the pig's AI, so it stands still.
        assertTrue(pig.isNoAi());
    }

    @Test
    void chronostasisFreezesTheWorldWhileTheGauntletIsHeld() {
        ServerPlayer player = GauntletPlay.armed(GauntletContent.TIME_STONE);
        GauntletPlay.select(player, "time", 0);
        PathfinderMob pig = GauntletPlay.pigAhead(player, 4);

        GauntletPlay.use(player);
        // Three ticks give the hold time to apply the freeze before it is checked.
        ModHost.tick(3);
        assertTrue(TimeFreezeState.isFrozen(pig));
        assertFalse(TimeFreezeState.isFrozen(player));
        // Releasing the use ends the hold, and the pig's state is read before any further tick, so
        // the release on its own must lift the freeze.
        player.releaseUsingItem();
        boolean frozenAfterRelease = TimeFreezeState.isFrozen(pig);
        ModHost.tick(1); // a freeze left over would hold every other player too

        assertFalse(frozenAfterRelease);
    }

    @Test
    void mindCommandTakesControlOfTheAimedCreature() {
        ServerPlayer player = GauntletPlay.armed(GauntletContent.MIND_STONE);
        GauntletPlay.select(player, "mind", 0);
        PathfinderMob pig = GauntletPlay.pigAhead(player, 4);

        GauntletPlay.use(player);

        // Control is tracked by entity UUID, so the check goes through the pig's UUID, not the
        // entity object.
        assertTrue(MindControlManager.isControlled(pig.getUUID()));
    }
}
