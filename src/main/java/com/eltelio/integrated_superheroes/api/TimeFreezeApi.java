package com.eltelio.integrated_superheroes.api;

import com.eltelio.integrated_superheroes.gauntlet.TimeFreezeManager;

import net.minecraft.server.level.ServerPlayer;

/** Time-freeze control, delegating to {@link TimeFreezeManager}. A freeze is tracked per dimension. */
public final class TimeFreezeApi {
    private TimeFreezeApi() {}

    /**
     * Starts a timed freeze owned by the player.
     *
     * @return whether the freeze was started
     */
    public static boolean freeze(ServerPlayer owner, int durationTicks) {
        // Measured in game ticks. At the nominal 20 ticks per second, 100 ticks is about 5
        // seconds.
        return TimeFreezeManager.startTimed(owner, durationTicks);
    }

    /** Whether the player owns a time freeze in their current dimension. */
    public static boolean isFreezing(ServerPlayer owner) {
        // Checks only the owner's current dimension, so a freeze they started in another dimension
        // gives false. The isEmpty test does not change the result.
        return !TimeFreezeManager.owners(owner.serverLevel().dimension()).isEmpty()
                && TimeFreezeManager.owners(owner.serverLevel().dimension()).contains(owner.getUUID());
    }
}
