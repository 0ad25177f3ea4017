/*
 * Checks where the mod holds Viltrumite Core to its rules: NPC blasts break only blocks tagged
 * breakable, random invasions wait on the dragon gate, the flight key works only for Viltrumites,
 * and a grabbed player gets his flight back on release. Each config a test changes is saved first
 * and restored in finally. flightKey feeds the flight-toggle packet through a payload context
 * built by hand that runs queued work at once, so the flight state is settled by the time it
 * returns.
 */
package com.eltelio.integrated_superheroes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.HeroContent;
import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;

import dev.baranhan.viltrumitecore.config.ViltrumiteCoreConfig;
import dev.baranhan.viltrumitecore.worldevent.WorldEventManager;
import dev.baranhan.viltrumiteflight.network.packet.FlightToggleC2SPacket;
import dev.baranhan.viltrumiteflight.util.FlightState;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.junit.jupiter.api.Test;

/** How Viltrumite Core's NPCs, invasions, flight and grabs are held to the mod's rules. */
class ViltrumiteGlueTest {
    /** The flight key's packet arriving from the player, as Viltrumite Flight's network hands it over. */
    static void flightKey(ServerPlayer player) {
        // The handler is called directly; the context supplies only the sending player and the
        // work queue.
        FlightToggleC2SPacket.handle(new FlightToggleC2SPacket(), new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Running the task inline instead of queuing it makes the state change happen
                // before flightKey returns, so assertions can follow straight away.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }

    @Test
    void anNpcsBlastBreaksOnlyTheBlocksTaggedBreakable() {
        ServerPlayer player = ModHost.newPlayer();
        ServerLevel level = player.serverLevel();
        var npc = CompatTest.npc(player, "Anissa");
        // The blast point is 4 blocks up and 6 south of the player, with glass one block east and
        // red wool one block west, both well within a power-3 blast.
        BlockPos at = player.blockPosition().offset(0, 4, 6);
        level.setBlockAndUpdate(at.east(), Blocks.GLASS.defaultBlockState());
        level.setBlockAndUpdate(at.west(), Blocks.RED_WOOL.defaultBlockState());

        // The NPC is the source and the interaction is MOB, so this is the NPC's blast that the
        // block rule applies to.
        level.explode(npc, at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5, 3.0F, Level.ExplosionInteraction.MOB);

        // The glass is gone while the wool, at the same distance, is untouched.
        assertTrue(level.getBlockState(at.east()).isAir());
        assertTrue(level.getBlockState(at.west()).is(Blocks.RED_WOOL));
    }

    @Test
    void randomInvasionsWaitForTheDragonWhileThatGateIsOn() {
        ServerLevel level = ModHost.level();
        WorldEventManager events = WorldEventManager.get(level);
        float chance = ViltrumiteCoreConfig.INSTANCE.worldEventChancePercent;
        boolean dragon = MarvelBalanceConfig.VILTRUMITE_INVASION_NEEDS_DRAGON.get();
        // At 100 percent, an invasion starts on the first tick it is allowed to, so the dragon
        // gate is the only thing that can hold it back.
        ViltrumiteCoreConfig.INSTANCE.worldEventChancePercent = 100.0F;
        try {
            MarvelBalanceConfig.VILTRUMITE_INVASION_NEEDS_DRAGON.set(true);
            ModHost.tick(1);
            assertTrue(events.activeEvents().isEmpty()); // no dragon was ever killed here

            MarvelBalanceConfig.VILTRUMITE_INVASION_NEEDS_DRAGON.set(false);
            ModHost.tick(1);
            // With the gate off, a single tick starts exactly one event.
            assertEquals(1, events.activeEvents().size());
        } finally {
            ViltrumiteCoreConfig.INSTANCE.worldEventChancePercent = chance;
            MarvelBalanceConfig.VILTRUMITE_INVASION_NEEDS_DRAGON.set(dragon);
        }
    }

    @Test
    void onlyAViltrumiteTakesOffWithTheFlightKey() {
        ServerPlayer human = ModHost.newPlayer();
        ServerPlayer mark = GlueKit.inject(HeroContent.VILTRUMITE_SYRINGE);
        // He is ticked once after injection because a Viltrumite may fly only from the tick after
        // he became one.
        ModHost.tick(1);
        human.getAbilities().mayfly = true;
        // Both players get vanilla mayfly, so vanilla permission is not what separates them; only
        // the serum is.
        mark.getAbilities().mayfly = true;

        flightKey(human);
        flightKey(mark);

        assertEquals(FlightState.NONE, ((ViltrumiteFlightPlayer) human).getFlightState());
        assertNotEquals(FlightState.NONE, ((ViltrumiteFlightPlayer) mark).getFlightState());
    }

    @Test
    void aPlayerLetGoFromAGrabGetsBackTheFlightHeHadBefore() {
        ServerPlayer player = ModHost.newPlayer();
        player.getAbilities().mayfly = true;
        // What the grab does to him: his flight saved, the grab tag on, his flight taken.
        ViltrumiteGuards.ledger(player.getAbilities()).integratedSuperheroes$saveBeforeGrab();
        // The grab tag marks him as held.
        player.addTag(ViltrumiteGuards.GRAB_TAG);
        player.getAbilities().mayfly = false;

        ModHost.tick(1);
        // While the tag is on, a tick must leave his flight taken away.
        assertFalse(player.getAbilities().mayfly, "still held");

        player.removeTag(ViltrumiteGuards.GRAB_TAG);
        ModHost.tick(1);
        // Once the tag is gone, the next tick gives back the flight saved before the grab, which
        // was mayfly true.
        assertTrue(player.getAbilities().mayfly);
    }
}
