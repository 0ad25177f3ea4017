/*
 * Server-side registry of time freeze owners. ACTIVE maps each owner to the dimension the freeze
 * began in, and TIMED adds an expiry tick for timed freezes. rebuild derives the immutable
 * byDimension snapshot that TimeFreezeState reads through owners. Every change to ACTIVE is
 * followed by rebuild and then sync, so clients get the new list for that dimension. tick ends
 * freezes whose owner is gone, moved, released the ability or ran past expiry, then anchors every
 * frozen player and drains invulnerability frames of frozen living entities.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.mixin.ServerGamePacketListenerAccessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class TimeFreezeManager {
    /**
     * Maps each owner UUID to the freeze's dimension. An owner holds at most one freeze, because
     * start and startTimed refuse existing keys.
     */
    private static final Map<UUID, ResourceKey<Level>> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Stores the position and rotation each frozen player is held at. An entry is dropped when
     * that player stops being frozen, or when its dimension no longer has a freeze.
     */
    private static final Map<UUID, Anchor> ANCHORS = new ConcurrentHashMap<>();
    /**
     * Stores the server tick count at which each timed freeze ends.
     */
    private static final Map<UUID, Integer> TIMED = new ConcurrentHashMap<>();
    /**
     * Replaced wholesale by rebuild, so a reader never sees a half-built map.
     */
    private static volatile Map<ResourceKey<Level>, Set<UUID>> byDimension = Map.of();

    private TimeFreezeManager() {
    }

    public static Set<UUID> owners(ResourceKey<Level> dimension) {
        return byDimension.getOrDefault(dimension, Set.of());
    }

    public static void start(ServerPlayer player) {
        ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        // Requires the equipped gauntlet with time freeze selected and enabled. A repeat start by
        // an active owner does nothing.
        if (gauntlet.isEmpty() || !isTimeFreezeSelected(gauntlet) || ACTIVE.containsKey(player.getUUID())) {
            return;
        }

        ResourceKey<Level> dimension = player.serverLevel().dimension();
        ACTIVE.put(player.getUUID(), dimension);
        rebuild();
        sync(player.server, dimension);
    }

    /** Starts a time freeze owned by the player that lasts a fixed number of server ticks. */
    public static boolean startTimed(ServerPlayer player, int ticks) {
        if (ACTIVE.containsKey(player.getUUID()) || ticks <= 0) {
            return false;
        }
        ResourceKey<Level> dimension = player.serverLevel().dimension();
        // Example: ticks = 100 at server tick 5000 stores 5100, and tick ends the freeze once the
        // count reaches 5100. Unlike start, no gauntlet check is made here.
        TIMED.put(player.getUUID(), player.server.getTickCount() + ticks);
        ACTIVE.put(player.getUUID(), dimension);
        rebuild();
        sync(player.server, dimension);
        return true;
    }

    public static boolean isTimed(UUID owner) {
        return TIMED.containsKey(owner);
    }

    /** Ends a held freeze; timed freezes keep running until they expire. */
    public static void stopHeld(ServerPlayer player) {
        if (!TIMED.containsKey(player.getUUID())) {
            stop(player);
        }
    }

    public static void stop(ServerPlayer player) {
        stop(player.getUUID(), player);
    }

    public static void stop(UUID owner, ServerPlayer player) {
        // TIMED is cleared even when no freeze is active, so a stale expiry cannot linger.
        TIMED.remove(owner);
        ResourceKey<Level> dimension = ACTIVE.remove(owner);
        if (dimension == null) {
            return;
        }

        rebuild();
        // Runs after rebuild, so anchors from dimensions that lost their last freeze are
        // discarded.
        ANCHORS.values().removeIf(anchor -> !byDimension.containsKey(anchor.dimension()));
        // player is null when tick stops a freeze whose owner is offline, so the current server is
        // looked up instead.
        MinecraftServer server = player != null ? player.server : ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            sync(server, dimension);
        }

        if (server != null) {
            TimeStone.resolveStrikes(server, owner);
        }

        // An owner who already left the freeze's dimension missed the broadcast above, so they get
        // their current dimension's list directly.
        if (player != null && !player.serverLevel().dimension().equals(dimension)) {
            syncPlayer(player);
        }
    }

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        // Iterates over a copy because stop removes entries from ACTIVE during the loop.
        for (Map.Entry<UUID, ResourceKey<Level>> entry : Set.copyOf(ACTIVE.entrySet())) {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            Integer expires = TIMED.get(entry.getKey());
            // A timed freeze stays until expiry even if its owner stops using the item. A held
            // freeze needs an online owner still using the gauntlet with time freeze selected.
            boolean held = expires != null
                    ? server.getTickCount() < expires
                    : (player != null && isTimeFreezeHeld(player));
            if (player == null || !held || !player.serverLevel().dimension().equals(entry.getValue())) {
                stop(entry.getKey(), player);
            }
        }

        // Any stop calls above have already rebuilt byDimension, so only dimensions that are still
        // frozen are visited.
        for (ResourceKey<Level> dimension : byDimension.keySet()) {
            ServerLevel level = server.getLevel(dimension);
            if (level == null) {
                continue;
            }

            for (LivingEntity living : level.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                    candidate -> candidate.invulnerableTime > 0)) {
                if (TimeFreezeState.isFrozen(living)) {
                    living.invulnerableTime--;
                }
            }

            for (ServerPlayer player : level.players()) {
                // Non-frozen players, owners included, lose their anchor so a later freeze
                // captures a fresh one.
                if (!TimeFreezeState.isFrozenPlayer(player)) {
                    ANCHORS.remove(player.getUUID());
                    continue;
                }

                Anchor anchor = ANCHORS.get(player.getUUID());
                if (anchor == null || !anchor.dimension().equals(dimension)) {
                    // On the first frozen tick, or after arriving from another dimension, the
                    // current position and rotation become the anchor.
                    anchor = new Anchor(dimension, player.position(), player.getYRot(), player.getXRot());
                    ANCHORS.put(player.getUUID(), anchor);
                }

                player.setDeltaMovement(Vec3.ZERO);
                // Passengers are never teleported. Others are snapped back once they drift more
                // than 0.1 blocks, which is a squared distance of 0.01.
                if (!player.isPassenger() && player.position().distanceToSqr(anchor.position()) > 0.01D) {
                    player.connection.teleport(anchor.position().x, anchor.position().y, anchor.position().z,
                            anchor.yRot(), anchor.xRot());
                }
                ((ServerGamePacketListenerAccessor) player.connection).integratedSuperheroes$setAboveGroundTickCount(0);
            }
        }
    }

    public static void syncPlayer(ServerPlayer player) {
        // Sends the list to this player alone, for joins, respawns, dimension changes and an owner
        // who left the freeze's dimension.
        PacketDistributor.sendToPlayer(player,
                new TimeFreezePayload(List.copyOf(owners(player.serverLevel().dimension()))));
    }

    public static void clear(MinecraftServer server) {
        // Dimensions are copied before clearing, so each one that had a freeze is still sent an
        // empty list.
        Set<ResourceKey<Level>> dimensions = Set.copyOf(byDimension.keySet());
        ACTIVE.clear();
        ANCHORS.clear();
        TIMED.clear();
        rebuild();
        for (ResourceKey<Level> dimension : dimensions) {
            sync(server, dimension);
        }
    }

    private static void rebuild() {
        Map<ResourceKey<Level>, Set<UUID>> next = new HashMap<>();
        // Groups owners by dimension. Example: owners A and B in the overworld and C in the nether
        // give {A, B} and {C}.
        ACTIVE.forEach((owner, dimension) -> next.computeIfAbsent(dimension, key -> new HashSet<>()).add(owner));
        Map<ResourceKey<Level>, Set<UUID>> frozen = new HashMap<>();
        next.forEach((dimension, owners) -> frozen.put(dimension, Set.copyOf(owners)));
        // Dimensions without owners are absent, so owners returns the empty set for them.
        byDimension = Map.copyOf(frozen);
    }

    private static void sync(MinecraftServer server, ResourceKey<Level> dimension) {
        ServerLevel level = server.getLevel(dimension);
        // A missing level has no players to notify, so nothing is sent.
        if (level == null) {
            return;
        }
        PacketDistributor.sendToPlayersInDimension(level,
                new TimeFreezePayload(List.copyOf(owners(dimension))));
    }

    private static boolean isTimeFreezeHeld(ServerPlayer player) {
        if (!player.isUsingItem()) {
            return false;
        }
        ItemStack held = player.getItemInHand(player.getUsedItemHand());
        // Identity comparison: the stack in the using hand must be the very same object as the
        // equipped gauntlet, not an equal copy.
        return held == InfinityGauntletStones.equippedGauntlet(player) && isTimeFreezeSelected(held);
    }

    private static boolean isTimeFreezeSelected(ItemStack gauntlet) {
        // Time freeze is ability index 0 of the time stone, and all five conditions must hold.
        return InfinityGauntletStones.isGauntlet(gauntlet)
                && InfinityGauntletStones.hasStone(gauntlet, "time")
                && InfinityGauntletStones.selectedStone(gauntlet).equals("time")
                && InfinityGauntletStones.selectedAbility(gauntlet, "time") == 0
                && GauntletConfig.isEnabled("time", 0);
    }

    /**
     * Holds the position and view angles a frozen player is returned to, tied to the dimension
     * where they were captured.
     */
    private record Anchor(ResourceKey<Level> dimension, Vec3 position, float yRot, float xRot) {
    }
}
