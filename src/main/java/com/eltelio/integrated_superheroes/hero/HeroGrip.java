package com.eltelio.integrated_superheroes.hero;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Telekinetic handling of living entities: a gravity-free grip in front of the player,
 * aim-and-release throws, and thrown-body impacts - whatever the thrown body collides with
 * takes the throw damage, and the thrown body takes it too when it hits something.
 */
public final class HeroGrip {
    private static final Map<UUID, Held> HELD = new HashMap<>();
    /**
     * Keyed by entity id, which is only meaningful within one level, so tickThrown looks entries
     * up in the level it is given.
     */
    private static final Map<Integer, Thrown> THROWN = new HashMap<>();

    private HeroGrip() {}

    private record Held(int entityId, Level level, double distance, int ticksLeft, ParticleOptions particle, Consumer<LivingEntity> onTick) { }

    private record Thrown(UUID owner, int ticksLeft, float damage, Set<Integer> hit) { }

    public static boolean isHolding(ServerPlayer player) {
        return HELD.containsKey(player.getUUID());
    }

    public static boolean grab(ServerPlayer player, LivingEntity target, int ticks, ParticleOptions particle, Consumer<LivingEntity> onTick) {
        if (!HeroAbilities.canControl(target)) {
            return false;
        }
        // Hold distance is clamped to 3-6 blocks: a target 10 blocks away is held at 6.
        double distance = Math.max(3.0, Math.min(6.0, player.distanceTo(target)));
        HELD.put(player.getUUID(), new Held(target.getId(), target.level(), distance, ticks, particle, onTick));
        return true;
    }

    /** Hurls the held body along the aim; false when nothing living was held. */
    public static boolean release(ServerPlayer player, double speed, float damage) {
        // Removed before the checks, so a failed release still ends the hold.
        Held held = HELD.remove(player.getUUID());
        if (held == null) {
            return false;
        }
        Entity entity = player.level().getEntity(held.entityId());
        if (!(entity instanceof LivingEntity target) || !target.isAlive()) {
            return false;
        }
        // Gravity was switched off while carried and must come back before the throw.
        target.setNoGravity(false);
        target.setDeltaMovement(player.getLookAngle().scale(speed));
        target.hurtMarked = true;
        target.hasImpulse = true;
        THROWN.put(target.getId(), new Thrown(player.getUUID(), 40, damage, new HashSet<>()));
        return true;
    }

    /** Lets go of the held body where it is, restoring its gravity. */
    public static void drop(ServerPlayer player) {
        Held held = HELD.remove(player.getUUID());
        if (held != null && held.level().getEntity(held.entityId()) instanceof LivingEntity target) {
            target.setNoGravity(false);
        }
    }

    /** Per-tick carry: pull the body toward the point at hold distance along the look ray, then run the ability's side effect. */
    public static void tick(ServerPlayer player) {
        Held held = HELD.get(player.getUUID());
        if (held == null) {
            return;
        }
        Entity entity = held.level().getEntity(held.entityId());
        if (!(entity instanceof LivingEntity target) || !target.isAlive() || target.level() != player.level()
                || held.ticksLeft() <= 0 || target.distanceToSqr(player) > 2304.0) {
            drop(player);
            return;
        }
        Vec3 point = player.getEyePosition().add(player.getLookAngle().scale(held.distance()))
                .subtract(0.0, target.getBbHeight() * 0.5, 0.0);
        Vec3 pull = point.subtract(target.position());
        target.setNoGravity(true);
        // Covers 40% of the remaining gap each tick, easing the body into place instead of
        // snapping it.
        target.setDeltaMovement(pull.scale(0.4));
        target.hurtMarked = true;
        target.hasImpulse = true;
        target.fallDistance = 0.0F;
        held.onTick().accept(target);
        if (held.particle() != null && player.level() instanceof ServerLevel level && player.tickCount % 2 == 0) {
            Vec3 center = target.getBoundingBox().getCenter();
            level.sendParticles(held.particle(), center.x, center.y, center.z, 4,
                    target.getBbWidth() * 0.6, target.getBbHeight() * 0.5, target.getBbWidth() * 0.6, 0.0);
        }
        // Records are immutable, so the countdown is stored as a fresh Held.
        HELD.put(player.getUUID(), new Held(held.entityId(), held.level(), held.distance(), held.ticksLeft() - 1, held.particle(), held.onTick()));
    }

    /** Thrown-body hazard: collisions with anything alive - or solid blocks - end in impact damage. */
    public static void tickThrown(ServerLevel level) {
        if (THROWN.isEmpty()) {
            return;
        }
        var iterator = THROWN.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            Entity entity = level.getEntity(entry.getKey());
            // An entity not found in this level keeps its entry unaged while another level holds
            // it, so it resumes if the entity turns up here; one loaded in no level drops it.
            if (entity == null) {
                if (!HeroAbilities.loadedAnywhere(level, entry.getKey())) {
                    iterator.remove();
                }
                continue;
            }
            Thrown thrown = entry.getValue();
            if (!(entity instanceof LivingEntity target) || !target.isAlive() || thrown.ticksLeft() <= 0) {
                iterator.remove();
                continue;
            }
            Entity owner = level.getEntity(thrown.owner());
            // Vertical hits only count once ticksLeft drops below 37, i.e. after the first four
            // ticks, so a throw that starts on the ground does not impact at once.
            boolean impact = target.horizontalCollision || (target.verticalCollision && thrown.ticksLeft() < 37);
            for (LivingEntity other : level.getEntitiesOfClass(LivingEntity.class,
                    target.getBoundingBox().inflate(0.4),
                    e -> e != target && e != owner && e.isAlive() && !thrown.hit().contains(e.getId()))) {
                thrown.hit().add(other.getId());
                // Damage is credited to the owner only when it is a player found in this level.
                other.hurt(owner instanceof ServerPlayer attacker ? attacker.damageSources().mobAttack(attacker)
                        : level.damageSources().generic(), thrown.damage());
                impact = true;
            }
            if (impact) {
                // The thrown body takes the same damage on impact.
                target.hurt(owner instanceof ServerPlayer attacker ? attacker.damageSources().mobAttack(attacker)
                        : level.damageSources().flyIntoWall(), thrown.damage());
                // The entry is dropped right after impact, so the thrown body is hurt at most
                // once.
                iterator.remove();
            } else {
                entry.setValue(new Thrown(thrown.owner(), thrown.ticksLeft() - 1, thrown.damage(), thrown.hit()));
            }
        }
    }

    public static void clear(ServerPlayer player) {
        // Only the hold is ended; bodies already thrown finish their flight.
        drop(player);
    }
}
