/*
 * Holds the client's copy of the latest HUD payload and mind-sight reveal in static fields. Each
 * setter replaces a whole snapshot, and reset restores the empty state.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;

public final class GauntletClientState {
    private static GauntletHudPayload hud = GauntletHudPayload.EMPTY;
    private static Set<Integer> sightEntities = Set.of();
    private static List<BlockPos> sightOres = List.of();
    private static long sightExpiresAt;

    private GauntletClientState() {
    }

    public static void setHud(GauntletHudPayload payload) {
        hud = payload;
    }

    public static GauntletHudPayload hud() {
        return hud;
    }

    public static void setMindSight(MindSightPayload payload) {
        // Entity ids are copied into an immutable set, and ore positions arrive packed as longs
        // and are decoded with BlockPos.of.
        sightEntities = Set.copyOf(payload.entities());
        sightOres = payload.ores().stream().map(BlockPos::of).toList();
        // Ticks are converted at 50 ms each, so 100 ticks gives 5000 ms on the wall clock. The
        // timer keeps running even when the game does not tick.
        sightExpiresAt = System.currentTimeMillis() + payload.durationTicks() * 50L;
    }

    public static boolean mindSightActive() {
        // The entity and ore lists are not cleared on expiry, so readers must check this flag
        // before drawing them.
        return System.currentTimeMillis() < sightExpiresAt;
    }

    public static Set<Integer> sightEntities() {
        return sightEntities;
    }

    public static List<BlockPos> sightOres() {
        return sightOres;
    }

    public static void reset() {
        hud = GauntletHudPayload.EMPTY;
        sightEntities = Set.of();
        sightOres = List.of();
        sightExpiresAt = 0L;
    }
}
