/*
 * Builds a grenade on vanilla primed TNT that, when its fuse runs out, either flashes, blinding
 * and slowing nearby foes in sight, or explodes. create spawns it at the thrower's eyes, the
 * chained explosive, incendiary and flashbang calls set its mode, and throwFrom gives it motion.
 * tick intercepts the fuse so detonate runs instead of the inherited explosion. The blast itself
 * damages no entity; detonate applies its own falloff damage to those that affects accepts.
 */
package com.eltelio.integrated_superheroes.compat;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.tintankgames.marvel.world.level.MarvelGameRules;

/**
 * Fallback grenade built on vanilla's primed TNT: explosive, incendiary or flashbang.
 */
public class FallbackGrenade extends PrimedTnt {
    /**
     * The vanilla blast hurts no entity, so only the falloff damage in detonate lands, and only on
     * targets affects accepts.
     */
    private static final ExplosionDamageCalculator NO_ENTITY_DAMAGE = new ExplosionDamageCalculator() {
        @Override public boolean shouldDamageEntity(Explosion explosion, Entity entity) { return false; }
    };

    /**
     * Stays 0 unless explosive sets it, and then detonate deals no extra damage.
     */
    private float damage;
    /**
     * Shared by the blast and the flash; the last of explosive or flashbang called sets it.
     */
    private float radius = 3.0f;
    private boolean fire;
    /**
     * Checked first in detonate, so a flashbang never explodes even if explosive was also called.
     */
    private boolean flash;

    private FallbackGrenade(Level level, LivingEntity owner, int fuse) {
        super(level, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), owner);
        setFuse(fuse);
        setDeltaMovement(Vec3.ZERO); // cancel the random push primed TNT starts with
    }

    public static FallbackGrenade create(Level level, LivingEntity owner, int fuse) {
        return new FallbackGrenade(level, owner, fuse);
    }

    public FallbackGrenade explosive(float damage, float radius) {
        this.damage = damage;
        this.radius = radius;
        return this;
    }

    public FallbackGrenade incendiary() {
        this.fire = true;
        return this;
    }

    public FallbackGrenade flashbang(float radius) {
        this.flash = true;
        this.radius = radius;
        return this;
    }

    public FallbackGrenade throwFrom(LivingEntity thrower, float xRot, float yRot, float velocity) {
        Vec3 motion = Vec3.directionFromRotation(xRot, yRot).scale(velocity);
        Vec3 carried = thrower.getDeltaMovement();
        // inherit the thrower's motion; vertical motion only while airborne
        setDeltaMovement(motion.add(carried.x, thrower.onGround() ? 0.0 : carried.y, carried.z));
        return this;
    }

    @Override
    public void tick() {
        // Acts at fuse 1, before the inherited tick counts down to its own explosion.
        if (!level().isClientSide && getFuse() <= 1) {
            discard();
            detonate((ServerLevel) level());
            return;
        }
        super.tick();
    }

    @Override
    public boolean shouldBeSaved() {
        return false; // short-lived projectile; not persisted with the level
    }

    private void detonate(ServerLevel level) {
        if (flash) {
            flash(level);
            return;
        }
        // With the superpower griefing rule off, the blast breaks no blocks.
        boolean griefing = level.getGameRules().getBoolean(MarvelGameRules.RULE_SUPERPOWERGRIEFING);
        level.explode(this, null, NO_ENTITY_DAMAGE, getX(), getY(0.0625), getZ(), radius, fire,
                griefing ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        if (damage <= 0.0f) return;
        LivingEntity owner = getOwner();
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius), this::affects)) {
            double distance = Math.sqrt(entity.distanceToSqr(this));
            // The search box is a cube, so its corners, which lie beyond the radius, are dropped
            // here.
            if (distance > radius) continue;
            // Damage falls off linearly but never below a quarter: damage 20, radius 4 gives 15 at
            // distance 1 and 5 at distance 3.5.
            float scaled = damage * (float) Math.max(0.25, 1.0 - distance / radius);
            entity.invulnerableTime = 0; // several grenades landing together must each register
            entity.hurt(level.damageSources().explosion(this, owner), scaled);
            if (fire) entity.igniteForSeconds(5f);
        }
    }

    private void flash(ServerLevel level) {
        level.sendParticles(ParticleTypes.FLASH, getX(), getY() + 0.3, getZ(), 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.FIREWORK, getX(), getY() + 0.3, getZ(), 40, 0.4, 0.4, 0.4, 0.25);
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.PLAYERS, 2f, 1.4f);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius), this::affects)) {
            // Only entities within the radius that can see the grenade are affected.
            if (entity.distanceToSqr(this) > radius * radius || !entity.hasLineOfSight(this)) continue;
            // Five seconds of blindness, with slowness at amplifier 2, and mobs lose their current
            // target.
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0), this);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2), this);
            if (entity instanceof Mob mob) mob.setTarget(null);
        }
    }

    private boolean affects(LivingEntity entity) {
        LivingEntity owner = getOwner();
        // With no owner every living entity is affected; otherwise the owner and its allies are
        // spared.
        return entity.isAlive() && (owner == null || (entity != owner && !owner.isAlliedTo(entity)));
    }
}
