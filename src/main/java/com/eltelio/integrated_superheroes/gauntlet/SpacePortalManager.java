/*
 * Keeps at most one linked pair of portal openings per player and moves entities that pass through
 * one opening to the arrival spot of the other. create works out both openings: it snaps the
 * source to the ground, puts a return spot in front of it, finds the destination arrival and picks
 * an exit facing with free space. It may spawn visual entities, then stores the pair under the
 * player's UUID, and any older pair of that player is replaced and its visuals discarded. tick is
 * meant to run every server tick. It expires pairs and keeps their chunks loaded. It finds
 * crossings by comparing each nearby entity's center now with the center recorded in TRACKED on
 * the previous tick.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.compat.AntarchyDimensionalTear;
import com.eltelio.integrated_superheroes.compat.ModCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SpacePortalManager {
    /**
     * Lifetime of both the pair and its visual entities: 1200 ticks, one minute at 20 ticks per
     * second.
     */
    private static final int PORTAL_LIFETIME_TICKS = 1_200;
    /**
     * The opening's center sits this far above feet level; return and exit positions subtract or
     * add it to move between center and feet.
     */
    private static final double CENTER_HEIGHT = 0.9D;
    private static final double EXIT_OFFSET = 1.4D;
    /**
     * Half extents of the elliptical opening; crosses uses them as the hit box and portalParticles
     * uses them as the ring size.
     */
    private static final double HALF_WIDTH = 1.15D;
    private static final double HALF_HEIGHT = 1.55D;

    /**
     * A concurrent map, so tick can remove expired pairs while it iterates the entry set.
     */
    private static final Map<UUID, PortalPair> PORTAL_PAIRS = new ConcurrentHashMap<>();
    /**
     * Each entity's center from the previous tick, replaced wholesale by tick. An entity that
     * leaves every portal box for one tick loses its history, so it cannot count as crossing on
     * the next tick.
     */
    private static final Map<UUID, Tracked> TRACKED = new HashMap<>();

    private SpacePortalManager() {
    }

    public static boolean create(ServerLevel source, Vec3 sourceFloor, Vec3 sourceNormal,
                                 Vec3 openerPosition, ServerLevel destination, BlockPos destinationPos,
                                 ServerPlayer player, long now) {
        Vec3 normal = new Vec3(sourceNormal.x, 0.0D, sourceNormal.z);
        // The normal is flattened to horizontal. A floor or ceiling hit such as (0, 1, 0) flattens
        // to (0, 0, 0), which is too short to normalize, so it falls back to +Z.
        normal = normal.lengthSqr() < 1.0E-6D ? new Vec3(0.0D, 0.0D, 1.0D) : normal.normalize();
        // Starts 0.75 blocks off the clicked surface so the opening stands in front of it rather
        // than inside it.
        Vec3 sourceCenter = groundSnap(source, sourceFloor.add(normal.scale(0.75D)));
        // The sign says which side of the plane the opener stands on; when the opener is exactly
        // in the plane, the sign is zero and the facing defaults to +normal.
        double openerSide = Math.signum(openerPosition.subtract(sourceCenter).dot(normal));
        Vec3 openerFacing = normal.scale(openerSide == 0.0D ? 1.0D : openerSide);
        Vec3 returnArrival = returnArrival(player, source, sourceCenter, openerFacing, openerPosition);
        Vec3 arrival = SpaceTravel.arrivalPosition(player, destination, destinationPos);
        Vec3 exitNormal = exitNormal(destination, arrival, openerFacing);
        // The exit opening is placed EXIT_OFFSET ahead of the arrival spot and raised to center
        // height. Entities therefore land just in front of it.
        Vec3 exitCenter = arrival.add(exitNormal.scale(EXIT_OFFSET)).add(0.0D, CENTER_HEIGHT, 0.0D);

        Endpoint first = new Endpoint(source.dimension(), sourceCenter, normal, returnArrival, openerFacing);
        // Facing points from each opening toward its arrival spot, which for the exit is the
        // reverse of exitNormal.
        Endpoint second = new Endpoint(destination.dimension(), exitCenter, exitNormal, arrival, exitNormal.scale(-1.0D));

        Entity firstVisual = createVisual(source, first);
        Entity secondVisual = createVisual(destination, second);
        // If either visual cannot be added, everything spawned so far is discarded and false is
        // returned. No pair is stored, and the player's previous pair stays active.
        if (firstVisual != null && !source.addFreshEntity(firstVisual)) {
            firstVisual.discard();
            return false;
        }
        if (secondVisual != null && !destination.addFreshEntity(secondVisual)) {
            if (firstVisual != null) {
                firstVisual.discard();
            }
            secondVisual.discard();
            return false;
        }

        // Tickets keep both opening chunks loaded; tickEndpoint renews them while the pair lives.
        SpaceTravel.keepLoaded(source, BlockPos.containing(sourceCenter));
        SpaceTravel.keepLoaded(destination, BlockPos.containing(exitCenter));
        PortalPair previous = PORTAL_PAIRS.put(
                player.getUUID(),
                new PortalPair(
                        first,
                        second,
                        firstVisual == null ? null : firstVisual.getUUID(),
                        secondVisual == null ? null : secondVisual.getUUID(),
                        now + PORTAL_LIFETIME_TICKS));
        // Visuals are looked up through each endpoint's own dimension, so an old pair in other
        // dimensions is still cleaned up.
        if (previous != null) {
            discardVisuals(source.getServer(), previous);
        }
        return true;
    }

    /**
     * Scans straight down over 7 blocks (depth 0 to 6), stopping at an unloaded chunk. It takes
     * the first open block with a non-open block below as the feet. Example: center y 70.4, air at
     * 70 and 69, solid at 68 gives feet 69 and returns y 69.9. With no floor found, the center is
     * returned unchanged.
     */
    private static Vec3 groundSnap(ServerLevel level, Vec3 center) {
        BlockPos start = BlockPos.containing(center);
        for (int depth = 0; depth <= 6; depth++) {
            BlockPos feet = start.below(depth);
            if (!level.hasChunkAt(feet)) {
                break;
            }
            if (SpaceTravel.isOpen(level, feet) && !SpaceTravel.isOpen(level, feet.below())) {
                return new Vec3(center.x, feet.getY() + CENTER_HEIGHT, center.z);
            }
        }
        return center;
    }

    private static Vec3 returnArrival(ServerPlayer player, ServerLevel source, Vec3 sourceCenter,
                                      Vec3 facing, Vec3 openerPosition) {
        // The spot EXIT_OFFSET in front of the source opening on the opener's side, lowered to
        // feet height.
        Vec3 inFront = sourceCenter.add(facing.scale(EXIT_OFFSET)).subtract(0.0D, CENTER_HEIGHT, 0.0D);
        BlockPos feet = BlockPos.containing(inFront);
        // Only a two-block-high gap is checked here, not a floor. If it is blocked, a full arrival
        // search starts from the opener's position instead.
        if (SpaceTravel.isOpen(source, feet) && SpaceTravel.isOpen(source, feet.above())) {
            return new Vec3(inFront.x, feet.getY(), inFront.z);
        }
        return SpaceTravel.arrivalPosition(player, source, BlockPos.containing(openerPosition));
    }

    /**
     * Tries four horizontal directions: away from the opener's facing, along it, and the two
     * perpendiculars. side is the facing turned 90 degrees. It returns the first whose block
     * EXIT_OFFSET away has feet and head space, and the first candidate when none does.
     */
    private static Vec3 exitNormal(ServerLevel level, Vec3 arrival, Vec3 openerFacing) {
        Vec3 side = new Vec3(-openerFacing.z, 0.0D, openerFacing.x);
        Vec3[] candidates = {
                openerFacing.scale(-1.0D),
                openerFacing,
                side,
                side.scale(-1.0D)
        };
        for (Vec3 candidate : candidates) {
            BlockPos feet = BlockPos.containing(arrival.add(candidate.scale(EXIT_OFFSET)));
            if (SpaceTravel.isOpen(level, feet) && SpaceTravel.isOpen(level, feet.above())) {
                return candidate;
            }
        }
        return candidates[0];
    }

    /**
     * Returns null without the Antarchy compat. Callers then skip spawning and store a null visual
     * UUID, and tickEndpoint draws particles instead.
     */
    private static Entity createVisual(ServerLevel level, Endpoint endpoint) {
        if (!ModCompat.ANTARCHY) {
            return null;
        }
        Vec3 normal = endpoint.normal();
        // The entity yaw is derived from the opening's horizontal normal so the visual lines up
        // with the portal plane.
        float yaw = (float) Math.toDegrees(Math.atan2(normal.x, -normal.z));
        return AntarchyDimensionalTear.create(
                level, endpoint.center(), yaw, PORTAL_LIFETIME_TICKS);
    }

    private static SoundEvent idleSound() {
        return ModCompat.ANTARCHY ? AntarchyDimensionalTear.idleSound() : SoundEvents.PORTAL_AMBIENT;
    }

    private static void portalParticles(ServerLevel level, Endpoint endpoint, long now) {
        Vec3 center = endpoint.center();
        Vec3 normal = endpoint.normal();
        Vec3 right = new Vec3(-normal.z, 0.0D, normal.x);
        // A ring of 12 particles in the portal plane, built from the horizontal right vector and
        // vertical HALF_HEIGHT. The phase grows with now, so the ring turns over time.
        GauntletFx.ellipse(level, ParticleTypes.PORTAL, center, right.scale(HALF_WIDTH),
                HALF_HEIGHT, 12, now * 0.15D);
        // One extra burst at a random point inside the ellipse; inner stays below 0.8 of the edge
        // so the fill stays within the ring.
        double inner = level.random.nextDouble() * 0.8D;
        double theta = level.random.nextDouble() * Math.PI * 2.0D;
        Vec3 fill = center.add(right.scale(Math.cos(theta) * HALF_WIDTH * inner))
                .add(0.0D, Math.sin(theta) * HALF_HEIGHT * inner, 0.0D);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, fill.x, fill.y, fill.z, 2,
                0.05D, 0.05D, 0.05D, 0.01D);
    }

    public static void tick(MinecraftServer server) {
        // With no pairs left, old positions are dropped so a later pair starts with no stale
        // crossing history.
        if (PORTAL_PAIRS.isEmpty()) {
            TRACKED.clear();
            return;
        }
        // Expiry is checked against overworld game time.
        long now = server.overworld().getGameTime();
        Map<UUID, Tracked> seen = new HashMap<>();
        for (Map.Entry<UUID, PortalPair> entry : PORTAL_PAIRS.entrySet()) {
            PortalPair pair = entry.getValue();
            if (now >= pair.expiresAt()) {
                // The two-argument remove succeeds only if the key still maps to this same pair. A
                // pair that create replaced in the meantime is left alone, and visuals are
                // discarded only on success.
                if (PORTAL_PAIRS.remove(entry.getKey(), pair)) {
                    discardVisuals(server, pair);
                }
                continue;
            }
            // Both directions are ticked, so either opening can be entered and sends to the other.
            tickEndpoint(server, pair.first(), pair.second(), now, seen);
            tickEndpoint(server, pair.second(), pair.first(), now, seen);
        }
        // Only entities seen near an opening this tick carry their position into the next tick.
        TRACKED.clear();
        TRACKED.putAll(seen);
    }

    public static void clear(MinecraftServer server) {
        for (PortalPair pair : PORTAL_PAIRS.values()) {
            discardVisuals(server, pair);
        }
        PORTAL_PAIRS.clear();
        TRACKED.clear();
    }

    private static void discardVisuals(MinecraftServer server, PortalPair pair) {
        discardVisual(server, pair.first().dimension(), pair.firstVisual());
        discardVisual(server, pair.second().dimension(), pair.secondVisual());
    }

    private static void discardVisual(MinecraftServer server, ResourceKey<Level> dimension,
                                      UUID id) {
        // A null ID means no visual was spawned; a missing level or unloaded entity is silently
        // skipped.
        if (id == null) {
            return;
        }
        ServerLevel level = server.getLevel(dimension);
        Entity visual = level == null ? null : level.getEntity(id);
        if (visual != null) {
            visual.discard();
        }
    }

    private static void tickEndpoint(MinecraftServer server, Endpoint endpoint, Endpoint exit,
                                     long now, Map<UUID, Tracked> seen) {
        ServerLevel level = server.getLevel(endpoint.dimension());
        ServerLevel destination = server.getLevel(exit.dimension());
        if (level == null || destination == null) {
            return;
        }
        // Renewing every 20 ticks stays well inside the ticket's 200-tick timeout from
        // SpaceTravel.
        if (now % 20L == 0L) {
            SpaceTravel.keepLoaded(level, BlockPos.containing(endpoint.center()));
        }
        if (now % 80L == 0L) {
            level.playSound(null, BlockPos.containing(endpoint.center()), idleSound(), SoundSource.AMBIENT,
                    0.45F, 0.95F);
        }
        // Particles every other tick, and only when no compat visual exists.
        if (!ModCompat.ANTARCHY && now % 2L == 0L) {
            portalParticles(level, endpoint, now);
        }
        // An 8x6x8 box around the center; only entities inside it are tracked, so fast movers
        // starting outside it are not caught.
        AABB bounds = AABB.ofSize(endpoint.center(), 8.0D, 6.0D, 8.0D);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, bounds, SpacePortalManager::canTravel)) {
            // The body's mid-height point is used, so the crossing test works on the entity's
            // center rather than its feet.
            Vec3 current = entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D);
            Tracked previous = TRACKED.get(entity.getUUID());
            seen.put(entity.getUUID(), new Tracked(level.dimension(), current));
            // A crossing needs a previous position in this same dimension, no portal cooldown, and
            // a segment through the opening. An entity that just arrived or teleported therefore
            // cannot bounce straight back.
            if (previous == null ||
                    !previous.dimension().equals(level.dimension()) ||
                    entity.isOnPortalCooldown() ||
                    !crosses(previous.position(), current, endpoint)) {
                continue;
            }
            // Rechecks the stored arrival because blocks may have changed since the pair was
            // created.
            Vec3 arrival = SpaceTravel.confirmArrival(entity, destination, exit.arrival());
            // Minecraft yaw for a direction is atan2(-x, z), so the entity faces along
            // exit.facing, away from the exit opening.
            float yaw = (float) Math.toDegrees(Math.atan2(-exit.facing().x, exit.facing().z));
            if (SpaceTravel.teleport(entity, destination, arrival, yaw)) {
                // Dropping the entity from seen leaves it no previous position next tick, which
                // blocks an immediate second crossing.
                seen.remove(entity.getUUID());
            }
        }
    }

    /**
     * Passengers and portal visual entities are excluded, so the tears themselves never travel.
     */
    private static boolean canTravel(Entity entity) {
        return entity.isAlive() &&
                !entity.isSpectator() &&
                !entity.isPassenger() &&
                (!ModCompat.ANTARCHY || !AntarchyDimensionalTear.isTear(entity));
    }

    // True when the segment from previous to current passes through the portal plane inside its opening.
    private static boolean crosses(Vec3 previous, Vec3 current, Endpoint endpoint) {
        Vec3 center = endpoint.center();
        Vec3 normal = endpoint.normal();
        double previousDepth = previous.subtract(center).dot(normal);
        double currentDepth = current.subtract(center).dot(normal);
        // previousDepth must be strictly on one side; current may land exactly on the plane.
        // Movement in either direction through the plane counts.
        boolean entering = (previousDepth > 0.0D && currentDepth <= 0.0D)
                || (previousDepth < 0.0D && currentDepth >= 0.0D);
        if (!entering) {
            return false;
        }
        // The signs differ, so the denominator is never zero and fraction lies in (0, 1]. Example:
        // depths 0.3 then -0.1 give 0.75, three quarters of the way along the segment.
        double fraction = previousDepth / (previousDepth - currentDepth);
        Vec3 crossing = previous.add(current.subtract(previous).scale(fraction));
        Vec3 right = new Vec3(-normal.z, 0.0D, normal.x);
        Vec3 relative = crossing.subtract(center);
        // The crossing point must be within HALF_WIDTH sideways and HALF_HEIGHT vertically of the
        // center. This is a rectangle test, not the drawn ellipse.
        return Math.abs(relative.dot(right)) <= HALF_WIDTH && Math.abs(relative.y) <= HALF_HEIGHT;
    }

    /**
     * Returns an empty list when the player has no live pair; otherwise the source opening comes
     * first, then the destination.
     */
    public static List<Opening> openings(UUID playerId) {
        PortalPair pair = PORTAL_PAIRS.get(playerId);
        if (pair == null) {
            return List.of();
        }
        return List.of(
                new Opening(pair.first().dimension(), pair.first().center()),
                new Opening(pair.second().dimension(), pair.second().center()));
    }

    public record Opening(ResourceKey<Level> dimension, Vec3 center) {
    }

    /**
     * arrival and facing belong to this endpoint but are used when an entity enters the partner
     * opening. normal is a horizontal unit vector.
     */
    private record Endpoint(ResourceKey<Level> dimension, Vec3 center,
                            Vec3 normal, Vec3 arrival, Vec3 facing) {
    }

    /**
     * The visual UUIDs are null when no visual was spawned; expiresAt is in overworld game ticks.
     */
    private record PortalPair(Endpoint first, Endpoint second, UUID firstVisual, UUID secondVisual,
                              long expiresAt) {
    }

    private record Tracked(ResourceKey<Level> dimension, Vec3 position) {
    }
}
