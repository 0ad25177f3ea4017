/*
 * Keeps one target per player suspended for the temporal dilation ability. hold must be called
 * repeatedly, because each call pushes expiry 30 ticks ahead. tick releases the target once that
 * time passes, or when the player leaves or changes selection, or when the target is removed or
 * changes dimension. While held, the target has gravity and AI switched off and its motion zeroed
 * every tick. restore puts back the flags captured at the first hold and forgets the
 * GauntletEntityLocks entry.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Holds a targeted entity still while the player keeps the temporal dilation ability on it. */
public final class TimeRateTuningManager {
    /**
     * Number of game ticks a hold lasts without another call to hold.
     */
    private static final long HOLD_TICKS = 30L;
    /**
     * One entry per player. Two players may hold the same entity, each with their own entry.
     */
    private static final Map<UUID, TuningState> TUNING = new HashMap<>();

    private TimeRateTuningManager() {
    }

    public static void hold(ServerPlayer player, LivingEntity target) {
        UUID playerId = player.getUUID();
        TuningState state = TUNING.get(playerId);
        // Switching to a different target releases the old one first.
        if (state != null && state.entity != target) {
            restore(state);
            TUNING.remove(playerId);
            state = null;
        }

        if (state == null) {
            // Original flags are captured only on the first hold, so a refresh does not record the
            // values that were forced here.
            // Another player's hold on the same target already has the original flags.
            TuningState other = heldBy(target);
            state = new TuningState(target, target.level().dimension(),
                    other != null ? other.noGravity : target.isNoGravity(),
                    other != null ? other.noAi : (target instanceof Mob mob && mob.isNoAi()));
            TUNING.put(playerId, state);
            GauntletEntityLocks.remember(target);
            target.setNoGravity(true);
            if (target instanceof Mob mob) {
                mob.setNoAi(true);
            }
        }

        // Expiry is measured in overworld game time. Example: a hold at time 1000 lasts until 1030
        // unless renewed.
        state.expiresAt = player.getServer().overworld().getGameTime() + HOLD_TICKS;
        target.setDeltaMovement(Vec3.ZERO);
        // Marking an impulse makes the zeroed velocity get sent to clients.
        target.hasImpulse = true;
    }

    public static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, TuningState>> iterator = TUNING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, TuningState> entry = iterator.next();
            UUID playerId = entry.getKey();
            TuningState state = entry.getValue();
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            Entity entity = state.entity;
            // Every condition must hold to keep the target still. If any fails, the target is
            // restored and the entry is removed through the iterator so the loop can continue.
            if (player != null && !entity.isRemoved() && !entity.level().isClientSide
                    && entity.level().dimension().equals(state.dimension)
                    && server.overworld().getGameTime() < state.expiresAt
                    && GauntletAbilities.isSelected(InfinityGauntletStones.equippedGauntlet(player), "time",
                    "temporalDilation")) {
                entity.setDeltaMovement(Vec3.ZERO);
                entity.hasImpulse = true;
                continue;
            }
            restore(state);
            iterator.remove();
        }
    }

    public static void clear(MinecraftServer server) {
        // Each held target is restored before the map is emptied.
        for (TuningState state : TUNING.values()) {
            restore(state);
        }
        TUNING.clear();
    }

    public static void clearPlayer(UUID playerId) {
        // Releases only this player's hold, restoring the target if it is still present.
        TuningState state = TUNING.remove(playerId);
        if (state != null) {
            restore(state);
        }
    }

    /**
     * Linear scan that returns the first entry holding this exact entity object, or null.
     */
    private static TuningState heldBy(Entity entity) {
        for (TuningState other : TUNING.values()) {
            if (other.entity == entity) {
                return other;
            }
        }
        return null;
    }

    private static void restore(TuningState state) {
        Entity entity = state.entity;
        // Removed entities, and entities now in another dimension, are skipped entirely.
        if (entity.isRemoved() || !entity.level().dimension().equals(state.dimension)) {
            return;
        }
        entity.setNoGravity(state.noGravity);
        if (entity instanceof Mob mob) {
            mob.setNoAi(state.noAi);
        }
        GauntletEntityLocks.forget(entity);
        entity.setDeltaMovement(Vec3.ZERO);
        entity.hasImpulse = true;
    }

    /**
     * Snapshot of the target's flags from before its first hold, plus the rolling expiry that hold
     * renews.
     */
    private static final class TuningState {
        private final Entity entity;
        private final ResourceKey<Level> dimension;
        private final boolean noGravity;
        private final boolean noAi;
        private long expiresAt;

        private TuningState(Entity entity, ResourceKey<Level> dimension, boolean noGravity, boolean noAi) {
            this.entity = entity;
            this.dimension = dimension;
            this.noGravity = noGravity;
            this.noAi = noAi;
        }
    }
}
