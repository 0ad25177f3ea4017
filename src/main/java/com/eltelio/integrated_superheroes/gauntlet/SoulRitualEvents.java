/*
 * Routes NeoForge game events for this mod id to SoulRitualManager: every server tick after it
 * runs, every living death and fall, and server shutdown, which empties the manager's in-memory
 * per-player tracking.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "integrated_superheroes")
public final class SoulRitualEvents {
    private SoulRitualEvents() {}

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        SoulRitualManager.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        SoulRitualManager.onLivingDeath(event);
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        SoulRitualManager.onLivingFall(event);
    }

    /**
     * Static maps outlive a single server instance within one game process, so clearing them here
     * stops player state from carrying into the next world opened.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        SoulRitualManager.clear();
    }
}
