/*
 * Checks the rules that gate a cast. A cast starts a cooldown that the client-side cooldown state
 * shows and that turns away the next mind command. An ability whose config switch is turned off
 * after it was selected does nothing. The six-stone snap waits for a second press, then fires
 * exactly one GauntletSnapEvent that counts half of the other living entities as victims and
 * leaves the caster alive at half health. `livingOtherThan` counts living entities besides the
 * caster in every server level, and `abilitySwitch` finds an ability's boolean setting in
 * GauntletConfig.SPEC by its path. Shared state, namely the bus listener, the config value and the
 * snap's queued wave, is restored in finally blocks.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.eltelio.integrated_superheroes.api.GauntletSnapEvent;
import com.eltelio.integrated_superheroes.registry.GauntletContent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class GauntletRulesTest {
    @Test
    void aCastStartsItsCooldownOnTheClientAndTheCooldownRefusesTheNextCast() {
        ServerPlayer player = GauntletPlay.armed(GauntletContent.MIND_STONE);
        GauntletPlay.select(player, "mind", 0);
        PathfinderMob first = GauntletPlay.pigAhead(player, 4);
        GauntletPlay.use(player);
        assertTrue(MindControlManager.isControlled(first.getUUID()));
        // Right after the cast the client-side cooldown fraction must still be above 0.9, which
        // shows the cooldown reached the client almost full.
        assertTrue(GauntletCooldownClientState.percent(player) > 0.9F);

        // `pigAhead` pitches the player's view again, so the second cast aims at this nearer pig
        // while the first cooldown is still running.
        PathfinderMob second = GauntletPlay.pigAhead(player, 3);
        GauntletPlay.use(player);

        // The refused cast leaves the new pig free, and control of the first pig is untouched.
        assertFalse(MindControlManager.isControlled(second.getUUID()));
        assertTrue(MindControlManager.isControlled(first.getUUID()));
    }

    @Test
    void anAbilitySwitchedOffInTheConfigCannotBeCast() {
        ServerPlayer player = GauntletPlay.armed(GauntletContent.MIND_STONE);
        GauntletPlay.select(player, "mind", 0);
        PathfinderMob pig = GauntletPlay.pigAhead(player, 4);
        // The stand-in hands every player's login sync to its one in-process client, whose copy would
        // shadow the server's config here; a server JVM has no such copy.
        GauntletConfig.clearSync();
        // Switched off after the player picked it.
        ModConfigSpec.BooleanValue command = abilitySwitch("mind", "command");
        // Turned off only after `select` has already picked the ability, so the check has to
        // happen when casting, not when selecting.
        command.set(false);
        try {
            GauntletPlay.use(player);

            assertFalse(MindControlManager.isControlled(pig.getUUID()));
        } finally {
            // Set back in finally, because the config value is shared with every other test in the
            // run.
            command.set(true);
        }
    }

    @Test
    void theSnapAsksForASecondPressThenTakesHalfOfLifeButNotTheCaster() {
        List<GauntletSnapEvent> snaps = new ArrayList<>();
        Consumer<GauntletSnapEvent> listener = snaps::add;
        // Every snap event fired during the test is collected so the test can check both their
        // number and their content.
        NeoForge.EVENT_BUS.addListener(GauntletSnapEvent.class, listener);
        try {
            ServerPlayer player = GauntletPlay.armed(GauntletContent.POWER_STONE, GauntletContent.SPACE_STONE,
                    GauntletContent.REALITY_STONE, GauntletContent.SOUL_STONE, GauntletContent.TIME_STONE,
                    GauntletContent.MIND_STONE);
            // With all six stones installed, the keys reach a selection named "snap"; index 1 is
            // the ability used here.
            GauntletPlay.select(player, "snap", 1);
            // An odd number of others tells "half of the others" from "half of everyone".
            if (livingOtherThan(player) % 2 == 0) {
                GauntletPlay.pigAhead(player, 4);
            }
            // Counted after any extra pig is added. For example, 5 other living entities means 2
            // victims are expected.
            long others = livingOtherThan(player);

            GauntletPlay.use(player);
            // The first press only arms the snap and must not fire any event.
            assertTrue(snaps.isEmpty());
            GauntletPlay.use(player);

            assertEquals(1, snaps.size());
            assertSame(player, snaps.get(0).getPlayer());
            // Integer division rounds down: 5 others gives 2 victims, and the caster is never
            // among them.
            assertEquals(others / 2, snaps.get(0).getVictims());
            assertTrue(player.isAlive());
            // Exact float comparison: a caster with 20 maximum health must be left at exactly 10.
            assertEquals(player.getMaxHealth() / 2, player.getHealth());
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
            // Drop the queued wave so the shared host keeps its players and creatures.
            SnapStone.clear();
        }
    }

    /**
     * Counts every living entity that is alive and is not the caster, across all levels of the
     * server, so other players on the shared host count as well.
     */
    private static long livingOtherThan(ServerPlayer player) {
        long count = 0;
        for (ServerLevel level : player.server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof LivingEntity living && living.isAlive() && living != player) {
                    count++;
                }
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private static ModConfigSpec.BooleanValue abilitySwitch(String stone, String ability) {
        // Picks the first config value whose path is exactly abilities → stone → ability;
        // `orElseThrow` fails the test if the config has no such switch.
        return (ModConfigSpec.BooleanValue) GauntletConfig.SPEC.getValues().stream()
                .filter(value -> value.getPath().equals(List.of("abilities", stone, ability)))
                .findFirst().orElseThrow();
    }
}
