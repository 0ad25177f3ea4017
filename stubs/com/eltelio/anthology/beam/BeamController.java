// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.beam;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Runs one beam of its owner. {@link #start} arms it for a number of ticks; each {@link #tick}
 * lays the beam from the start along the direction (towards the target, when one is given) for
 * the settings' range and hurts the living entities within the path radius of it, handing each one
 * hit to the callback. The beam stops when its ticks are used up or on {@link #stop}. Terrain is
 * left as it is.
 */
public class BeamController {
    private final LivingEntity owner;
    private boolean firing;
    private int durationTicks;
    private int beamTicks;
    private Vec3 end;

    public BeamController(LivingEntity owner) {
        this.owner = owner;
    }

    public void start(Vec3 start, Vec3 end, int durationTicks) {
        this.firing = true;
        this.durationTicks = durationTicks;
        this.beamTicks = 0;
        this.end = end;
    }

    public void tick(Vec3 start, Vec3 direction, Entity target, BeamSettings settings, BeamTerrainMode terrain,
            Consumer<LivingEntity> onHit) {
        if (!firing) return;
        Vec3 aim = target != null ? target.position().subtract(start) : direction;
        end = start.add(aim.normalize().scale(settings.range()));
        Vec3 path = end.subtract(start);
        double lengthSq = Math.max(1.0E-4, path.lengthSqr());
        double radius = Math.max(settings.pathDamageRadius(), settings.impactDamageRadius());
        for (LivingEntity living : owner.level().getEntitiesOfClass(LivingEntity.class, new AABB(start, end).inflate(radius),
                candidate -> candidate != owner && candidate.isAlive())) {
            Vec3 center = living.getBoundingBox().getCenter();
            double progress = Math.max(0.0, Math.min(1.0, center.subtract(start).dot(path) / lengthSq));
            double reach = progress >= 0.99 ? settings.impactDamageRadius() : settings.pathDamageRadius();
            if (start.add(path.scale(progress)).distanceToSqr(center) <= reach * reach) {
                living.hurt(owner.damageSources().mobAttack(owner), settings.damage());
                onHit.accept(living);
            }
        }
        if (++beamTicks >= durationTicks) firing = false;
    }

    /** Where the beam ends; null before it starts and after it is stopped. */
    public Vec3 beamEndPosition() {
        return end;
    }

    /** Ticks the beam has fired since it started. */
    public int beamTicks() {
        return beamTicks;
    }

    public boolean isFiring() {
        return firing;
    }

    public void stop() {
        firing = false;
        end = null;
    }
}
