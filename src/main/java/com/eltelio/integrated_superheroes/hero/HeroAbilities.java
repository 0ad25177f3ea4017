/*
 * Provides static helpers that hero abilities call on the server: a timed dash that damages
 * entities the player brushes past, target selection by cone, sphere and beam traces, particle
 * lines, and lookup of the player's named active powers. Dash state lives in a static map keyed by
 * player UUID: startDash stores an entry, tickDash must then run once per tick to apply hits and
 * count it down, and clearDash drops it early. A thread-local flag marks work done inside
 * runAsAbilityDamage so code reached during that action can tell it apart. The cooldown and active
 * setters change a power and sync player data only when the named power exists.
 */
package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.tintankgames.marvel.core.particles.EmissiveDustParticleOptions;

/**
 * Shared targeting, damage and visual helpers used by hero abilities.
 */
public final class HeroAbilities {

    /**
     * Shared by all players; an entry stays until tickDash counts it out or clearDash removes it.
     */
    private static final Map<UUID, Dash> DASHES = new HashMap<>();
    /**
     * False on every thread by default and true only while runAsAbilityDamage is running its
     * action.
     */
    private static final ThreadLocal<Boolean> ABILITY_DAMAGE = ThreadLocal.withInitial(() -> false);

    private HeroAbilities() { }

    /** Whether any level of the server holds an entity with this id; thrown-entity maps drop ids that none does. */
    public static boolean loadedAnywhere(ServerLevel level, int id) {
        // Searches every level of the server, so an entity that is loaded in another dimension
        // still counts.
        for (ServerLevel other : level.getServer().getAllLevels()) {
            if (other.getEntity(id) != null) {
                return true;
            }
        }
        return false;
    }

    // =========================================================================
    //  Ability damage context
    // =========================================================================

    public static void runAsAbilityDamage(Runnable action) {
        // Saving the previous value lets calls nest: when an inner call finishes, the flag stays
        // true for the rest of the outer action.
        boolean previous = ABILITY_DAMAGE.get();
        ABILITY_DAMAGE.set(true);
        try {
            action.run();
        } finally {
            // Restored in finally so a thrown exception does not leave the thread marked.
            ABILITY_DAMAGE.set(previous);
        }
    }

    public static boolean isAbilityDamage() {
        return ABILITY_DAMAGE.get();
    }

    // =========================================================================
    //  Dash driver
    // =========================================================================

    public static void startDash(ServerPlayer player, Vec3 velocity, int ticks, double damage, double knockback) {
        startDash(player, velocity, ticks, damage, knockback, entity -> true);
    }

    public static void startDash(ServerPlayer player, Vec3 velocity, int ticks, double damage, double knockback,
                                 Predicate<LivingEntity> canHit) {
        // Velocity is applied once at the start; setting hurtMarked makes the server send the new
        // motion to the client.
        player.setDeltaMovement(velocity);
        player.hurtMarked = true;
        // Replaces any dash already running for this player, along with its hit set; the current
        // advancement cast is captured so later hits are credited within it.
        DASHES.put(player.getUUID(), new Dash(ticks, damage, knockback, new HashSet<>(), canHit,
                HeroAdvancements.current()));
    }

    public static void tickDash(ServerPlayer player) {
        Dash dash = DASHES.get(player.getUUID());
        if (dash == null) return;
        Vec3 motion = player.getDeltaMovement();
        // Searches a box 0.8 blocks larger than the player on each side; entities already in the
        // hit set are filtered out, so each entity is damaged at most once per dash.
        for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(0.8),
                entity -> entity != player && entity.isAlive()
                        && !dash.hit().contains(entity.getUUID())
                        && dash.canHit().test(entity))) {
            dash.hit().add(target.getUUID());
            HeroAdvancements.within(dash.cast(),
                    () -> target.hurt(player.damageSources().mobAttack(player), (float) dash.damage()));
            // Uses the current motion direction, or the look direction when the squared speed is
            // at most 0.0001; knockback pushes away from the given x and z, so negating them
            // pushes the target along the dash.
            Vec3 push = motion.lengthSqr() > 0.0001 ? motion.normalize() : player.getLookAngle();
            target.knockback(dash.knockback(), -push.x, -push.z);
        }
        // A dash started with 3 ticks hits on three calls (3 to 2, 2 to 1, then removal at 1); 0
        // or fewer ticks also end after one call. The same hit set is carried into each new
        // record.
        if (dash.ticksLeft() <= 1) {
            DASHES.remove(player.getUUID());
        } else {
            DASHES.put(player.getUUID(), new Dash(dash.ticksLeft() - 1, dash.damage(), dash.knockback(), dash.hit(),
                    dash.canHit(), dash.cast()));
        }
    }

    public static void clearDash(ServerPlayer player) {
        DASHES.remove(player.getUUID());
    }

    // =========================================================================
    //  Targeting
    // =========================================================================

    /** Whether an ability is allowed to control this entity. */
    public static boolean canControl(LivingEntity entity) {
        // Boss-tagged types are refused first; players count only when in neither creative nor
        // spectator mode, and every other entity is allowed.
        if (entity.getType().is(Tags.EntityTypes.BOSSES)) return false;
        return !(entity instanceof Player player) || (!player.isCreative() && !player.isSpectator());
    }

    /** Living entities inside a cone in front of the player with clear line of sight. */
    public static List<LivingEntity> cone(ServerPlayer player, double range, double halfAngleDegrees) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Compares cosines instead of angles: a half angle of 30 degrees gives about 0.866, so an
        // entity more than 30 degrees off the look direction is rejected.
        double minDot = Math.cos(Math.toRadians(halfAngleDegrees));
        // The box inflated by range is only a coarse first pass; the exact distance is then
        // measured from the eye to each entity's box center.
        return player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(range),
                entity -> {
                    if (entity == player || !entity.isAlive()) return false;
                    Vec3 to = entity.getBoundingBox().getCenter().subtract(eye);
                    double distance = to.length();
                    if (distance > range) return false;
                    // An entity whose center is within 0.001 of the eye skips the angle test,
                    // since that direction cannot be normalized reliably.
                    if (distance >= 0.001 && to.normalize().dot(look) < minDot) return false;
                    return player.hasLineOfSight(entity);
                });
    }

    /** Living entities within a radius of the player (no line-of-sight test). */
    public static List<LivingEntity> sphere(ServerPlayer player, double radius) {
        // Compares squared distances from entity position to player position, avoiding a square
        // root.
        return player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(radius),
                entity -> entity != player && entity.isAlive() && entity.distanceToSqr(player) <= radius * radius);
    }

    /** Result of a beam trace: endpoints plus the entities the beam passes through. */
    public record Beam(Vec3 start, Vec3 end, List<LivingEntity> targets, boolean hitBlock) { }

    /** Traces a beam along the given direction; stops at blocks and collects up to maxTargets crossed entities, nearest first. */
    public static Beam beam(ServerPlayer player, Vec3 direction, double range, int maxTargets) {
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(direction.scale(range));
        // Traces against block collision shapes only, ignoring fluids; a hit shortens the beam to
        // that point.
        HitResult blockHit = player.level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        if (blockHit.getType() != HitResult.Type.MISS) end = blockHit.getLocation();

        // The lambda below needs an effectively final copy of end.
        Vec3 finalEnd = end;
        AABB area = new AABB(start, end).inflate(1.0);
        // The player is excluded; each candidate's box, grown by 0.3, must actually be crossed by
        // the start-to-end segment, not just lie in the area.
        List<Entity> candidates = new ArrayList<>(player.level().getEntities(player, area,
                candidate -> candidate instanceof LivingEntity living && living.isAlive()
                        && living.getBoundingBox().inflate(0.3).clip(start, finalEnd).isPresent()));
        // Sorting by squared distance from the eye means the cap below keeps the nearest entities;
        // a maxTargets of 0 or less leaves the list empty.
        candidates.sort(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(start)));

        List<LivingEntity> targets = new ArrayList<>();
        for (Entity candidate : candidates) {
            if (targets.size() >= maxTargets) break;
            targets.add((LivingEntity) candidate);
        }
        // Single-target beams end on their first target.
        Vec3 beamEnd = !targets.isEmpty() && maxTargets == 1
                ? targets.get(0).getBoundingBox().getCenter() : finalEnd;
        // hitBlock reports whether the trace met a block, even when a single target ended the beam
        // earlier.
        return new Beam(start, beamEnd, targets, blockHit.getType() != HitResult.Type.MISS);
    }

    /** Fills a straight line with particles at a fixed spacing. */
    public static void particleLine(ServerLevel level, Vec3 from, Vec3 to, ParticleOptions particle, double spacing) {
        // A line of length 2.5 with spacing 1 gets points at 0, 1 and 2, so the far endpoint is
        // not drawn; equal endpoints draw nothing. Spacing must be positive for the loop to
        // advance.
        double length = from.distanceTo(to);
        Vec3 step = to.subtract(from).normalize();
        for (double d = 0.0; d < length; d += spacing) {
            Vec3 point = from.add(step.scale(d));
            level.sendParticles(particle, point.x, point.y, point.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** Emissive dust particle with the given color and size. */
    public static ParticleOptions emissive(int color, float size) {
        return new EmissiveDustParticleOptions(color, size);
    }

    // =========================================================================
    //  Slot power helpers
    // =========================================================================

    /** Finds one of the player's active powers by name. */
    public static Power slotPower(ServerPlayer player, String abilityName) {
        // Returns the first active power whose name matches, skipping null slots, or null when
        // none does.
        for (Power power : HeroPowers.data(player).getActivePowers()) {
            if (power != null && abilityName.equals(power.getName())) return power;
        }
        return null;
    }

    public static void setCooldown(ServerPlayer player, String abilityName, double seconds) {
        Power power = slotPower(player, abilityName);
        if (power != null) {
            power.setCooldown(seconds);
            // Player data is synced only when a power was actually changed.
            PlayerData.sync(player);
        }
    }

    public static void setActive(ServerPlayer player, String abilityName, boolean active) {
        Power power = slotPower(player, abilityName);
        if (power != null) {
            power.setActive(active);
            PlayerData.sync(player);
        }
    }

    /**
     * Immutable per-tick snapshot; tickDash replaces it each tick while the hit set object is
     * shared across snapshots.
     */
    private record Dash(int ticksLeft, double damage, double knockback, Set<UUID> hit, Predicate<LivingEntity> canHit,
                        HeroAdvancements.Cast cast) { }
}
