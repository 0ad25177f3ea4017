/*
 * Keeps each player's chosen Space Stone destination and two queues of pending requests, one for
 * folding the player to the destination and one for opening a rift to it, each keyed by player
 * UUID in concurrent maps. select checks a client payload and stores a Destination. travel and
 * openPortal then queue a request stamped with the overworld game time. tick must run regularly on
 * the server: it passes each queued request through resolve, which waits for the dimension to
 * exist and the target chunk to load, then teleports the player or creates a portal. finish and
 * finishPortal remove the request and add a cooldown on success.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.compat.InfiniteDimensionsCompat;
import com.eltelio.integrated_superheroes.compat.ModCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Server-owned Space Stone destination state and delayed fold resolution. */
public final class SpaceDestinationManager {
    /**
     * Each player's selected destination. Every successful select overwrites it, and travel does
     * not remove it, so the same destination can be reused.
     */
    private static final Map<UUID, Destination> DESTINATIONS = new ConcurrentHashMap<>();
    /**
     * Holds at most one queued fold per player, because travel refuses to queue while an entry
     * exists.
     */
    private static final Map<UUID, PendingTravel> PENDING = new ConcurrentHashMap<>();
    /**
     * Holds at most one queued rift per player, enforced by putIfAbsent in openPortal.
     */
    private static final Map<UUID, PendingPortal> PENDING_PORTALS = new ConcurrentHashMap<>();
    /**
     * Number of ticks resolve waits for the target chunk to load by itself before it calls
     * forceLoad. At 20 ticks per second this is five seconds.
     */
    private static final long FORCE_LOAD_AFTER_TICKS = 100L;
    /**
     * 20 × 60 = 1200 ticks, one minute at the normal tick rate. A request may wait this long for
     * its dimension to appear, for example one still being generated, before it fails.
     */
    private static final long DIMENSION_TIMEOUT_TICKS = 20L * 60L;

    private SpaceDestinationManager() {
    }

    /**
     * The position is stored exactly as the player entered it. resolve clamps it against the
     * target level only when the request is resolved.
     */
    public record Destination(ResourceKey<Level> dimension, BlockPos position) {}

    public static Destination selected(ServerPlayer player) {
        return DESTINATIONS.get(player.getUUID());
    }

    /**
     * Checks the gauntlet, then the horizontal bounds, then picks the dimension: the payload's own
     * id, a generated Infinite Dimensions id, or a random other vanilla dimension. Y is not
     * range-checked here, because resolve clamps it later.
     */
    public static void select(ServerPlayer player, SpaceDestinationPayload payload) {
        if (!validGauntlet(player)) {
            player.displayClientMessage(
                    Component.literal("Select the Space Stone on your gauntlet first."), true);
            return;
        }
        // The cast to long comes before Math.abs because Math.abs(Integer.MIN_VALUE) stays
        // negative and would pass the check.
        if (Math.abs((long) payload.x()) > 29_999_984
                || Math.abs((long) payload.z()) > 29_999_984) {
            player.displayClientMessage(Component.literal("Those coordinates are outside the world."), true);
            return;
        }
        ResourceLocation dimensionId = payload.dimension();
        boolean creating = false;
        if (payload.generate() && ModCompat.INFINITE_DIMENSIONS) {
            dimensionId = InfiniteDimensionsCompat.randomDimensionId(player.getRandom());
            // The generator's id is accepted only when it is non-null and in the "infinity"
            // namespace. Otherwise select stops and the previous destination is kept.
            if (dimensionId == null || !dimensionId.getNamespace().equals("infinity")) {
                player.displayClientMessage(
                        Component.literal("Infinite Dimensions could not create a destination."), true);
                return;
            }
            var generation = InfiniteDimensionsCompat.requestCreation(player.server, dimensionId);
            // READY and PENDING both continue. The dimension may not exist yet, so creating = true
            // skips the loaded-level check below, and resolve later waits up to
            // DIMENSION_TIMEOUT_TICKS for it.
            if (generation != InfiniteDimensionsCompat.Generation.READY
                    && generation != InfiniteDimensionsCompat.Generation.PENDING) {
                player.displayClientMessage(Component.literal(
                        generation == InfiniteDimensionsCompat.Generation.UNAVAILABLE
                                ? "This Infinite Dimensions version does not support generating destinations."
                                : "Infinite Dimensions rejected the generation request."), true);
                return;
            }
            creating = true;
            player.displayClientMessage(
                    Component.literal("Generating " + dimensionId + "; destination saved."), true);
        } else if (payload.generate()) {
            // Without the compat mod, "generate" only picks another loaded vanilla dimension.
            dimensionId = randomVanillaDimension(player);
            if (dimensionId == null) {
                player.displayClientMessage(Component.literal("No other dimension is available."), true);
                return;
            }
        }
        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, dimensionId);
        // A dimension that was not just requested must already be loaded, or nothing is saved.
        if (!creating && player.server.getLevel(dimension) == null) {
            player.displayClientMessage(Component.literal(
                    "Dimension " + dimensionId + " is not available on this server."), true);
            return;
        }
        // Queued requests captured their own Destination when they were created, so replacing the
        // selection here does not redirect a fold or rift that is already resolving.
        DESTINATIONS.put(player.getUUID(),
                new Destination(dimension, new BlockPos(payload.x(), payload.y(), payload.z())));
        player.displayClientMessage(
                Component.literal("Space destination set: " + dimensionId + " @ "
                        + payload.x() + ", " + payload.y() + ", " + payload.z()), true);
    }

    /**
     * Returns true only when a fold was queued. The teleport itself happens in a later tick call.
     * A missing destination is reported to the player, but a failed gauntlet check returns false
     * without a message.
     */
    public static boolean travel(ServerPlayer player) {
        Destination destination = selected(player);
        if (destination == null) {
            player.displayClientMessage(Component.literal("Choose a Space destination first (O)."), true);
            return false;
        }
        if (!validGauntlet(player)) {
            return false;
        }
        if (PENDING.containsKey(player.getUUID())) {
            player.displayClientMessage(Component.literal("Space Fold is already resolving."), true);
            return false;
        }
        // Uses the overworld game time, the same clock that tick reads, so the waited time is
        // measured the same way whichever dimension the player is in.
        PENDING.put(player.getUUID(),
                new PendingTravel(destination, player.server.overworld().getGameTime()));
        player.displayClientMessage(Component.literal("Space Fold: resolving destination…"), true);
        return true;
    }

    /**
     * Captures the source dimension, the hit position, the surface normal and the opener's
     * position now. The rift is therefore built where it was aimed, even if the player moves
     * before it resolves.
     */
    public static boolean openPortal(ServerPlayer player, BlockPos sourceBlock,
            Vec3 sourcePosition, Vec3 normal) {
        Destination destination = selected(player);
        if (destination == null) {
            player.displayClientMessage(Component.literal("Choose a Space destination first (O)."), true);
            return false;
        }
        PendingPortal request = new PendingPortal(player.serverLevel().dimension(), sourcePosition,
                normal, player.position(), destination, player.server.overworld().getGameTime());
        // putIfAbsent checks and inserts in one step. If a rift is already resolving, the new
        // request is dropped and the old one stays.
        if (PENDING_PORTALS.putIfAbsent(player.getUUID(), request) != null) {
            player.displayClientMessage(Component.literal("A Space rift is already resolving."), true);
            return false;
        }
        player.displayClientMessage(Component.literal("Rift destination is resolving…"), true);
        return true;
    }

    /**
     * Walks both queues on each call. For each entry: a player who is offline is dropped silently;
     * a failure ends the request with its message; WAITING leaves the entry for the next call; a
     * ready result performs the action. Iterating a ConcurrentHashMap's entry set tolerates the
     * removals made during the loop.
     */
    public static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        for (var entry : PENDING.entrySet()) {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            PendingTravel pending = entry.getValue();
            if (player == null) {
                // The two-argument remove deletes the entry only if it still maps to this request,
                // so a newer request queued meanwhile survives.
                PENDING.remove(entry.getKey(), pending);
                continue;
            }
            Resolution resolution = resolve(server, pending.destination(), pending.startedAt(), now);
            if (resolution.failure() != null) {
                finish(player, pending, false, resolution.failure());
                continue;
            }
            // When level is null and there is no failure, the result is WAITING, and the entry
            // stays queued.
            if (resolution.level() != null) {
                Vec3 arrival = SpaceTravel.arrivalPosition(player, resolution.level(), resolution.target());
                boolean moved = SpaceTravel.teleport(player, resolution.level(),
                        arrival, player.getYRot());
                // The request is removed whether or not the teleport succeeded, so a failed move
                // is not retried automatically.
                finish(player, pending, moved,
                        moved ? "Space Fold complete." : "Space Fold could not move you.");
            }
        }
        for (var entry : PENDING_PORTALS.entrySet()) {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            PendingPortal pending = entry.getValue();
            if (player == null) {
                PENDING_PORTALS.remove(entry.getKey(), pending);
                continue;
            }
            Resolution resolution = resolve(server, pending.destination(), pending.startedAt(), now);
            if (resolution.failure() != null) {
                finishPortal(player, pending, false, resolution.failure());
                continue;
            }
            if (resolution.level() == null) {
                continue;
            }
            // The source dimension is looked up again because it may have unloaded between the
            // request and its resolution.
            ServerLevel source = server.getLevel(pending.sourceDimension());
            if (source == null) {
                finishPortal(player, pending, false,
                        "The rift's origin dimension is no longer loaded.");
                continue;
            }
            boolean created = SpacePortalManager.create(source, pending.sourcePosition(),
                    pending.normal(), pending.openerPosition(), resolution.level(),
                    resolution.target(), player, now);
            finishPortal(player, pending, created,
                    created ? "Temporary dimensional rift opened."
                            : "The rift collapsed before it could open.");
        }
    }

    /**
     * Discards the destinations and pending requests of every player.
     */
    public static void clear() {
        DESTINATIONS.clear();
        PENDING.clear();
        PENDING_PORTALS.clear();
    }

    /**
     * Discards one player's destination and both of their pending requests.
     */
    public static void clearPlayer(UUID id) {
        DESTINATIONS.remove(id);
        PENDING.remove(id);
        PENDING_PORTALS.remove(id);
    }

    /**
     * startedAt is the overworld game time when the request was queued.
     */
    private record PendingTravel(Destination destination, long startedAt) {}

    private record PendingPortal(ResourceKey<Level> sourceDimension, Vec3 sourcePosition, Vec3 normal,
                                 Vec3 openerPosition, Destination destination, long startedAt) {}

    /**
     * A result with three states. If failure is non-null, give up. If level is non-null, act on
     * target. If all fields are null (WAITING), retry on a later tick.
     */
    private record Resolution(ServerLevel level, BlockPos target, String failure) {
        private static final Resolution WAITING = new Resolution(null, null, null);

        private static Resolution ready(ServerLevel level, BlockPos target) {
            return new Resolution(level, target, null);
        }

        private static Resolution failed(String failure) {
            return new Resolution(null, null, failure);
        }
    }

    /**
     * Example with the dimension missing: started at 0 and now 600, the result is WAITING; at 1200
     * it fails. With the level loaded, the position is clamped and checked against the border,
     * then ready as soon as the chunk is loaded. Otherwise it waits until FORCE_LOAD_AFTER_TICKS
     * and then tries forceLoad.
     */
    private static Resolution resolve(MinecraftServer server, Destination destination,
            long startedAt, long now) {
        long waited = now - startedAt;
        ServerLevel level = server.getLevel(destination.dimension());
        if (level == null) {
            return waited >= DIMENSION_TIMEOUT_TICKS
                    ? Resolution.failed("Dimension " + destination.dimension().location() + " is not available.")
                    : Resolution.WAITING;
        }
        BlockPos target = SpaceTravel.clamp(destination.position(), level);
        // The border is tested against the clamped target, not the raw position.
        if (!level.getWorldBorder().isWithinBounds(target)) {
            return Resolution.failed("Destination is outside the world border.");
        }
        // keepLoaded is called on every pending tick, before the isLoaded check, not just once.
        SpaceTravel.keepLoaded(level, target);
        if (SpaceTravel.isLoaded(level, target)) {
            return Resolution.ready(level, target);
        }
        // Example: started at 1000, now 1050 gives waited = 50 < 100, so WAITING; at 1100
        // forceLoad decides.
        if (waited < FORCE_LOAD_AFTER_TICKS) {
            return Resolution.WAITING;
        }
        return SpaceTravel.forceLoad(level, target)
                ? Resolution.ready(level, target)
                : Resolution.failed("Destination chunks could not be loaded.");
    }

    /**
     * Removes the entry only if it still maps to this request. On success it adds a 20 × 5 = 100
     * tick cooldown. The message is shown either way.
     */
    private static void finish(ServerPlayer player, PendingTravel pending,
            boolean success, String message) {
        PENDING.remove(player.getUUID(), pending);
        if (success) {
            GauntletAbilityController.addAbilityCooldown(player, 20 * 5);
        }
        player.displayClientMessage(Component.literal(message), true);
    }

    private static void finishPortal(ServerPlayer player, PendingPortal pending,
            boolean success, String message) {
        // Returns early when the entry has already been removed or replaced, for example by
        // clearPlayer. In that case no cooldown is added and no message is shown.
        if (!PENDING_PORTALS.remove(player.getUUID(), pending)) {
            return;
        }
        if (success) {
            // 20 × 10 = 200 ticks, double the fold's cooldown.
            GauntletAbilityController.addAbilityCooldown(player, 20 * 10);
        }
        player.displayClientMessage(Component.literal(message), true);
    }

    /**
     * True only when the player has a gauntlet equipped, that gauntlet holds the "space" stone,
     * and the stone is currently selected.
     */
    private static boolean validGauntlet(ServerPlayer player) {
        ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        return !gauntlet.isEmpty()
                && InfinityGauntletStones.hasStone(gauntlet, "space")
                && InfinityGauntletStones.selectedStone(gauntlet).equals("space");
    }

    /**
     * The candidates are the vanilla dimensions other than the player's current one that the
     * server has loaded. It returns null when there are none, for example when a player in the
     * overworld is on a server without the Nether and the End.
     */
    private static ResourceLocation randomVanillaDimension(ServerPlayer player) {
        List<ResourceLocation> options = new ArrayList<>();
        for (ResourceKey<Level> key : List.of(
                Level.OVERWORLD, Level.NETHER, Level.END)) {
            if (!key.equals(player.level().dimension())
                    && player.server.getLevel(key) != null) {
                options.add(key.location());
            }
        }
        return options.isEmpty() ? null
                : options.get(player.getRandom().nextInt(options.size()));
    }
}
