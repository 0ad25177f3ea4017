/*
 * Checks the mod's guards on Viltrumite behaviour as it happens in play. A Viltrumite accepts only
 * bypass effects, and a player he grabs loses flight until released. The server's speed check
 * spares a flying Viltrumite while a command teleport still lands. The sonic boom leaves another
 * post effect in place. moveBy sends a raw movement packet to the player's server connection, as a
 * client would. The last test runs on the client's Minecraft instance and its game renderer.
 */
package com.eltelio.integrated_superheroes.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;
import com.eltelio.integrated_superheroes.hero.HeroContent;

import dev.baranhan.viltrumitecore.effect.ViltrumiteEffects;
import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The mod's guards riding Viltrumite Core's and Viltrumite Flight's own mixin handlers. */
class ViltrumiteGuardsTest {
    private static void moveBy(ServerPlayer player, double dx) {
        // The packet carries an absolute position, the current x plus dx, with rotation zero and
        // not on the ground.
        player.connection.handleMovePlayer(new ServerboundMovePlayerPacket.PosRot(player.getX() + dx, player.getY(),
                player.getZ(), 0.0F, 0.0F, false));
    }

    @Test
    void aViltrumiteTakesBypassEffectsOnlyAndAHeldPlayerGetsHisFlightBack() {
        ServerPlayer mark = GlueKit.inject(HeroContent.VILTRUMITE_SYRINGE);
        ModHost.tick(1);
        // Poison is refused and the Scourge Virus taken; addEffect returns false when the effect
        // is not applied.
        assertFalse(mark.addEffect(new MobEffectInstance(MobEffects.POISON, 100)));
        assertTrue(mark.addEffect(new MobEffectInstance(ViltrumiteEffects.SCOURGE_VIRUS, 100)));

        ServerPlayer held = ModHost.newPlayer();
        held.getAbilities().mayfly = true;
        ((ViltrumiteCorePlayer) mark).grab(held);
        // One tick after the grab is enough for the held player's flight to be taken away.
        ModHost.tick(1);
        assertFalse(held.getAbilities().mayfly, "no flight while held");
        ((ViltrumiteCorePlayer) mark).releaseTarget();
        // Release gives his flight back at once, with no tick in between.
        assertTrue(held.getAbilities().mayfly);
    }

    @Test
    void aViltrumitesFlightMoveIsNotPulledBackWhileACommandTeleportStillLands() {
        ServerPlayer walker = ModHost.newPlayer();
        ServerPlayer mark = GlueKit.inject(HeroContent.VILTRUMITE_SYRINGE);
        ModHost.tick(2); // a Viltrumite may fly from the tick after he became one
        // The flight key puts him into flight before either player moves.
        ViltrumiteGlueTest.flightKey(mark);
        Vec3 start = mark.position();
        double walkerX = walker.getX();

        moveBy(walker, 20.0);
        moveBy(mark, 20.0);
        // A 20-block jump in one packet is too fast for the walker, so the server sends him back
        // to where he was.
        assertEquals(walkerX, walker.getX(), "a walker moving too quickly is pulled back");
        // The same jump by the flying Viltrumite is accepted as sent.
        assertEquals(start.x + 20.0, mark.getX());

        mark.connection.teleport(start.x, start.y, start.z, 0.0F, 0.0F);
        // The command teleport must still land exactly on the starting position while he flies.
        assertEquals(start, mark.position());

        walker.getAbilities().mayfly = walker.getAbilities().flying = true;
        ModHost.tick(1);
        // Giving the walker vanilla flight and ticking once checks that the guard leaves vanilla
        // flying alone for non-Viltrumites.
        assertTrue(walker.getAbilities().flying, "vanilla flight is left to non-Viltrumites");
    }

    @Test
    void theSonicBoomLeavesAnotherScreenEffectInPlace() {
        Minecraft client = Minecraft.getInstance();
        ViltrumiteFlightPlayer flight = (ViltrumiteFlightPlayer) client.player;
        flight.startFlight();
        // Flight started at maximum flight speed is the condition for the sonic boom, which then
        // holds during both renders.
        client.player.setDeltaMovement(new Vec3(flight.getMaxFlightSpeed(), 0.0, 0.0));
        try {
            client.gameRenderer.loadEffect(ResourceLocation.fromNamespaceAndPath("integrated_superheroes",
                    "shaders/post/radar_sense.json"));
            // Another post effect is already loaded, so this render must keep it instead of
            // replacing it with the boom.
            client.gameRenderer.render(runsNormally -> 1.0F, true);
            assertEquals("integrated_superheroes:shaders/post/radar_sense.json", client.gameRenderer.currentEffect().getName());

            client.gameRenderer.shutdownEffect();
            client.gameRenderer.render(runsNormally -> 1.0F, true);
            // With no effect left after shutdown, the same render installs the sonic boom.
            assertEquals("viltrumiteflight:shaders/post/sonic_boom.json", client.gameRenderer.currentEffect().getName());
        } finally {
            // Flight, velocity and the post effect are all reset in finally, so the shared client
            // is back as it was for later tests.
            flight.stopFlight();
            client.player.setDeltaMovement(Vec3.ZERO);
            client.gameRenderer.shutdownEffect();
        }
    }
}
