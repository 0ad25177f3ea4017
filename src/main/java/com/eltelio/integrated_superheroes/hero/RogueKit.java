/*
 * Static factories that build roguelite memories from reusable parts. Actives are lambdas that run
 * an ability for the caster and return its cooldown in seconds. Passives are anonymous
 * RogueMemory.Passive objects that override only the hooks they need (tick, end, outgoingDamage,
 * incomingDamage). Both are shaped by composable Hit hooks, and every ability hit goes through
 * hurt, which filters targets with affects and scales damage with dmg. leap is the one active with
 * state that outlives the cast: it stores a pending Slam per player UUID in a static map, and tick
 * must be called for that player every server tick to count, land or expire it.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.api.RogueMemory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Building blocks for roguelite memories. Abilities reuse {@link HeroAbilities}/{@link KineticBurst}
 * for their damage and targeting; passives are lifecycle hooks. A memory is mostly data built from
 * {@link #memory} with actives ({@link #shoot}, {@link #nova}, {@link #dash}, ...) and passives
 * ({@link #effects}, {@link #climb}, ...).
 */
public final class RogueKit {
    /**
     * Color value passed to HeroAbilities.emissive for the particles buff emits.
     */
    public static final int GREEN = 5036388;

    /**
     * Private constructor: the class only holds static factories and is never instantiated.
     */
    private RogueKit() {
    }

    /**
     * Places every memory id under the mod namespace with a "rogue/" prefix, so id("frost") gives
     * integrated_superheroes:rogue/frost; ResourceLocation rejects paths with invalid characters.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "rogue/" + path);
    }

    /**
     * Starts a RogueMemory builder keyed by id(path), so callers pass only the short path.
     */
    public static RogueMemory.Builder memory(String path, String character) {
        return RogueMemory.builder(id(path), character);
    }

    /** Memory ability damage times the configured memory damage multiplier. */
    public static float dmg(double base) {
        // Reads the config value on every call, so a changed multiplier applies to the next hit.
        // Example: base 4 with a multiplier of 1.5 gives 6.0.
        return (float) (base * MarvelBalanceConfig.MEMORY_DAMAGE_MULTIPLIER.get());
    }

    /**
     * Single target filter for this class: every active, retaliate and aura check go through it.
     */
    public static boolean affects(ServerPlayer caster, LivingEntity target) {
        return KineticBurst.affects(caster, target);
    }

    /**
     * Non-positive amounts skip the hurt call, so damage 0 gives a pure utility ability whose
     * onHit hooks still run.
     */
    public static void hurt(ServerPlayer caster, LivingEntity target, double amount) {
        if (amount <= 0) {
            return;
        }
        // The hurt runs inside HeroAbilities.runAsAbilityDamage with a mob-attack source from the
        // caster. onHit below ignores damage for which HeroAbilities.isAbilityDamage() holds, so
        // these hits do not re-trigger hit passives.
        HeroAbilities.runAsAbilityDamage(() -> target.hurt(
                caster.damageSources().mobAttack(caster), dmg(amount)));
    }

    // ============================================================ effects (optional by id)

    public static Optional<Holder<MobEffect>> effect(String iconId) {
        // Looks the effect up by icon id each call; the identity map only adjusts the Optional's
        // element type to Holder<MobEffect>.
        return HeroFx.effect(iconId).map(h -> h);
    }

    /**
     * An effect plus its zero-based amplifier (0 is level I, 1 is level II), held by the effects
     * passive.
     */
    public record Effect(Holder<MobEffect> effect, int amplifier) {
    }

    public static Effect fx(Holder<MobEffect> effect, int amplifier) {
        return new Effect(effect, amplifier);
    }

    /** Null (skipped by {@link #effects}) when the effect id isn't available. */
    public static Effect fx(String iconId, int amplifier) {
        // Lets a memory list optional effects inline without checking each id first.
        return effect(iconId).map(h -> new Effect(h, amplifier)).orElse(null);
    }

    // ============================================================ hit hooks

    @FunctionalInterface
    public interface Hit {
        /**
         * A side effect applied to one target on behalf of the caster, after the damage in actives
         * and on their own in passives.
         */
        void hit(ServerPlayer caster, LivingEntity target);

        /**
         * Runs this hook and then the other on the same pair, in that order; roar chains stun and
         * knockback this way.
         */
        default Hit and(Hit other) {
            return (caster, target) -> {
                this.hit(caster, target);
                other.hit(caster, target);
            };
        }
    }

    public static Hit apply(Holder<MobEffect> effect, int ticks, int amplifier) {
        // Passes the caster as the effect's source entity.
        return (caster, target) -> target.addEffect(
                new MobEffectInstance(effect, ticks, amplifier), caster);
    }

    public static Hit apply(String iconId, int ticks, int amplifier) {
        // Resolves the id at every hit rather than once at build time; an unknown id makes the
        // hook do nothing.
        return (caster, target) -> effect(iconId).ifPresent(
                e -> target.addEffect(new MobEffectInstance(e, ticks, amplifier), caster));
    }

    public static Hit ignite(float seconds) {
        return (caster, target) -> target.igniteForSeconds(seconds);
    }

    public static Hit stun(int ticks) {
        return (caster, target) -> {
            // Targets that HeroAbilities.canControl rejects are skipped silently rather than
            // stunned.
            if (HeroAbilities.canControl(target)) {
                HeroStun.stun(target, ticks);
            }
        };
    }

    public static Hit launch(double up) {
        return (caster, target) -> {
            // Adds to the existing velocity, so a target already rising goes higher.
            target.setDeltaMovement(target.getDeltaMovement().add(0, up, 0));
            // Setting hurtMarked makes the server send the changed velocity to clients; without it
            // the launch may not show or apply on the client.
            target.hurtMarked = true;
        };
    }

    public static Hit knock(double strength) {
        return (caster, target) -> {
            var away = target.position().subtract(caster.position());
            // Skips the case where caster and target stand on the same spot, where no direction
            // exists.
            if (away.lengthSqr() > 1.0E-4) {
                // LivingEntity.knockback pushes opposite to the (x, z) it is given, so passing the
                // negated caster-to-target vector pushes the target away from the caster.
                target.knockback(strength, -away.x, -away.z);
            }
        };
    }

    /** Pull the target toward the caster. */
    public static Hit pull(double strength) {
        return (caster, target) -> {
            // Unlike knock, this adds raw velocity. Strength 1 with the caster 3 blocks east of
            // the target adds (1, 0.2, 0), whatever the distance, plus the fixed 0.2 lift.
            var toward = caster.position().subtract(target.position());
            if (toward.lengthSqr() > 1.0E-4) {
                target.setDeltaMovement(target.getDeltaMovement()
                        .add(toward.normalize().scale(strength))
                        .add(0, 0.2, 0));
                target.hurtMarked = true;
            }
        };
    }

    /** Full freeze build-up plus heavy slowness. */
    public static Hit freeze(int ticks) {
        return (caster, target) -> {
            // 140 is the vanilla frozen-ticks threshold for being fully frozen, so the target
            // reaches full freeze and keeps it for about ticks more. ticks 60 sets at least 200,
            // and Math.max keeps a larger existing value.
            target.setTicksFrozen(Math.max(target.getTicksFrozen(), ticks + 140));
            // Amplifier 2 is Slowness III, lasting the same ticks.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 2), caster);
        };
    }

    /** Clear the victim's aggro on the caster. */
    public static Hit untarget() {
        return (caster, target) -> {
            // Only mobs currently targeting this caster lose their target; aggro on anyone else is
            // left alone.
            if (target instanceof net.minecraft.world.entity.Mob mob && mob.getTarget() == caster) {
                mob.setTarget(null);
            }
        };
    }

    // ============================================================ entity spawning (missing ids skipped)

    @FunctionalInterface
    public interface Spawner {
        /**
         * May return null; fire treats null as nothing to spawn.
         */
        Entity create(ServerPlayer caster, ServerLevel level);
    }

    public static Spawner entity(String entityId) {
        // The id is parsed on every cast. An unregistered id yields null instead of failing, while
        // a malformed id string makes ResourceLocation.parse throw.
        return (caster, level) -> net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE
                .getOptional(ResourceLocation.parse(entityId))
                .map(type -> type.create(level))
                .orElse(null);
    }

    public static Spawner entity(EntityType<?> type) {
        // EntityType.create may return null, which fire handles the same way.
        return (caster, level) -> type.create(level);
    }

    /** Optional gating: build abilities only when the entity type is registered. */
    public static boolean exists(String entityId) {
        // Lets memory definitions skip abilities whose entity comes from another mod that may not
        // be installed.
        return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE
                .containsKey(ResourceLocation.parse(entityId));
    }

    /**
     * Returns the seconds unchanged; every active ends by returning its cooldown through this.
     */
    private static double cd(double seconds) {
        return seconds;
    }

    /**
     * Avoids adding an entity twice when a spawner hands back one that is already in the level.
     */
    public static void add(ServerLevel level, Entity entity) {
        if (!entity.isAddedToLevel()) {
            level.addFreshEntity(entity);
        }
    }

    // ======================================================================================== actives

    // ---- projectiles

    /**
     * Fire spawned entities from the eye. count>1 fans them across {@code spreadDeg}. Projectiles are
     * owned by the caster; hurting projectiles get a weak acceleration.
     */
    public static RogueMemory.Active shoot(Spawner spawner, double speed, int count, float spreadDeg,
                                           double seconds, @Nullable net.minecraft.sounds.SoundEvent sound) {
        // Each shot calls the spawner again, so count shots need count fresh entities; a count of
        // 0 fires nothing but still plays sound and animation and returns the cooldown.
        return caster -> {
            var level = caster.serverLevel();
            for (int i = 0; i < count; i++) {
                // Spreads shots evenly between -spreadDeg and +spreadDeg of yaw. count 3 with
                // spread 10 gives -10, 0, 10; count 1 aims straight to avoid dividing by zero.
                float offset = count == 1 ? 0 : -spreadDeg + (2 * spreadDeg * i / (count - 1));
                Vec3 dir = Vec3.directionFromRotation(caster.getXRot(), caster.getYRot() + offset);
                fire(caster, level, spawner.create(caster, level), dir, speed);
            }
            if (sound != null) {
                // Pitch varies randomly between 0.9 and 1.1 so repeated casts don't sound
                // identical.
                HeroFx.play(caster, sound, 1f, 0.9f + caster.getRandom().nextFloat() * 0.2f);
            }
            HeroAnimations.play(caster, "web_shoot_r");
            return cd(seconds);
        };
    }

    /**
     * Positions, orients and launches an entity from the caster's eye; returns the entity, or null
     * when the spawner produced none.
     */
    public static Entity fire(ServerPlayer caster, ServerLevel level, Entity entity, Vec3 dir, double speed) {
        if (entity == null) {
            return null;
        }
        // Starts 0.9 blocks along the aim and 0.15 below the eye, so the entity appears in front
        // of the caster rather than inside its head.
        Vec3 eye = caster.getEyePosition().add(dir.scale(0.9)).subtract(0, 0.15, 0);
        entity.moveTo(eye.x, eye.y, eye.z, caster.getYRot(), caster.getXRot());
        if (entity instanceof Projectile projectile) {
            projectile.setOwner(caster);
            // Projectile.shoot sets velocity from direction and speed with 0.5 inaccuracy, so
            // shots scatter slightly.
            projectile.shoot(dir.x, dir.y, dir.z, (float) speed, 0.5f);
            if (entity instanceof net.minecraft.world.entity.projectile.AbstractHurtingProjectile hp) {
                // Gives fireball-style projectiles a steady forward acceleration on top of the
                // initial speed.
                hp.accelerationPower = 0.08;
            }
        } else {
            // Entities that are not projectiles only get a velocity and no owner.
            entity.setDeltaMovement(dir.scale(speed));
        }
        add(level, entity);
        return entity;
    }

    // ---- area

    /** Cone burst (breaths, sprays). */
    public static RogueMemory.Active cone(double range, double degrees, double damage,
                                          @Nullable ParticleOptions particle, @Nullable net.minecraft.sounds.SoundEvent sound,
                                          double seconds, @Nullable Hit onHit) {
        return caster -> {
            var level = caster.serverLevel();
            // Damage and hooks apply per target in the order HeroAbilities.cone returns them, each
            // target after its own damage.
            for (LivingEntity target : HeroAbilities.cone(caster, range, degrees)) {
                if (!affects(caster, target)) {
                    continue;
                }
                hurt(caster, target, damage);
                if (onHit != null) {
                    onHit.hit(caster, target);
                }
            }
            Vec3 eye = caster.getEyePosition().subtract(0, 0.2, 0);
            if (particle != null) {
                // Draws five particle lines at yaw offsets of i*degrees/3; degrees 60 gives -40,
                // -20, 0, 20 and 40. Each line starts one block out from the eye.
                for (int i = -2; i <= 2; i++) {
                    Vec3 dir = Vec3.directionFromRotation(caster.getXRot(),
                            caster.getYRot() + (float) (i * degrees / 3));
                    HeroAbilities.particleLine(level, eye.add(dir), eye.add(dir.scale(range)), particle, 0.9);
                }
            }
            if (sound != null) {
                HeroFx.play(caster, sound, 1.2f, 1f);
            }
            HeroAnimations.play(caster, "web_shoot_both");
            return cd(seconds);
        };
    }

    /** Nova around the caster. */
    public static RogueMemory.Active nova(double radius, double damage, @Nullable ParticleOptions particle,
                                          @Nullable net.minecraft.sounds.SoundEvent sound, double seconds, @Nullable Hit onHit) {
        return caster -> {
            // Centered half a block above the feet so the ring and sphere sit around the body.
            novaAt(caster, caster.position().add(0, 0.5, 0), radius, damage, particle, onHit);
            if (sound != null) {
                HeroFx.play(caster, sound, 1.4f, 0.9f);
            }
            return cd(seconds);
        };
    }

    /** Reusable nova at an arbitrary center. */
    public static void novaAt(ServerPlayer caster, Vec3 center, double radius, double damage,
                              @Nullable ParticleOptions particle, @Nullable Hit onHit) {
        var level = caster.serverLevel();
        // The inflated box is only a coarse search; the predicate keeps entities within the true
        // sphere and filters them with affects before any damage.
        var targets = level.getEntitiesOfClass(LivingEntity.class,
                new net.minecraft.world.phys.AABB(center, center).inflate(radius),
                e -> affects(caster, e) && e.distanceToSqr(center) <= radius * radius);
        for (LivingEntity target : targets) {
            hurt(caster, target, damage);
            if (onHit != null) {
                onHit.hit(caster, target);
            }
        }
        if (particle != null) {
            // Ring density grows with radius, with a floor of 16 points: radius 3 gives 30, radius
            // 1 gives 16.
            int points = Math.max(16, (int) (radius * 10));
            for (int i = 0; i < points; i++) {
                double angle = 2 * Math.PI * i / points;
                level.sendParticles(particle, center.x + Math.cos(angle) * radius, center.y,
                        center.z + Math.sin(angle) * radius, 1, 0, 0.1, 0, 0.02);
            }
            // Adds a filling burst of radius*6 particles (truncated) inside the ring.
            level.sendParticles(particle, center.x, center.y, center.z, (int) (radius * 6),
                    radius * 0.4, 0.4, radius * 0.4, 0.05);
        }
    }

    /** Piercing beam (eye beams, heat rays). */
    public static RogueMemory.Active beam(double range, double damage, int pierce,
                                          @Nullable ParticleOptions particle, @Nullable net.minecraft.sounds.SoundEvent sound,
                                          double seconds, @Nullable Hit onHit) {
        return caster -> {
            var level = caster.serverLevel();
            // pierce is passed to HeroAbilities.beam, which decides how many targets the line
            // collects before stopping.
            HeroAbilities.Beam line = HeroAbilities.beam(caster, caster.getLookAngle(), range, pierce);
            for (LivingEntity target : line.targets()) {
                if (!affects(caster, target)) {
                    continue;
                }
                hurt(caster, target, damage);
                if (onHit != null) {
                    onHit.hit(caster, target);
                }
            }
            // The particle line starts 0.2 below the beam start so it appears to come from just
            // under the eyes.
            HeroAbilities.particleLine(level, line.start().subtract(0, 0.2, 0), line.end(), particle, 0.5);
            if (sound != null) {
                HeroFx.play(caster, sound, 1.4f, 1f);
            }
            HeroAnimations.play(caster, "web_shoot_both");
            return cd(seconds);
        };
    }

    // ---- movement

    /** Smooth directional commit. */
    public static RogueMemory.Active dash(double speed, int ticks, double damage, double knockback,
                                          @Nullable ParticleOptions particle, @Nullable net.minecraft.sounds.SoundEvent sound, double seconds) {
        return caster -> {
            Vec3 look = caster.getLookAngle();
            Vec3 flat = new Vec3(look.x, 0, look.z);
            // Flattens the aim so looking up or down does not shorten the horizontal dash; when
            // looking straight up or down the raw look vector is used instead.
            Vec3 dir = flat.lengthSqr() < 1.0E-4 ? look : flat.normalize();
            // The 0.15 lift helps clear small bumps. Damage is scaled here with dmg because
            // startDash takes the final amount rather than going through hurt.
            HeroAbilities.startDash(caster, dir.scale(speed).add(0, 0.15, 0), ticks, dmg(damage), knockback,
                    target -> affects(caster, target));
            if (particle != null) {
                caster.serverLevel().sendParticles(particle, caster.getX(), caster.getY() + 0.8, caster.getZ(),
                        20, 0.4, 0.4, 0.4, 0.05);
            }
            if (sound != null) {
                HeroFx.play(caster, sound, 1.2f, 1f);
            }
            return cd(seconds);
        };
    }

    /** Horizontal leap; landing on ground or in water releases the paired nova. */
    public static RogueMemory.Active leap(double up, double forward, double radius, double damage,
                                          @Nullable ParticleOptions particle, @Nullable net.minecraft.sounds.SoundEvent sound,
                                          double seconds, @Nullable Hit onHit) {
        return caster -> {
            Vec3 look = caster.getLookAngle();
            Vec3 flat = new Vec3(look.x, 0, look.z);
            // Looking straight up or down gives a purely vertical leap.
            Vec3 horizontal = flat.lengthSqr() < 1.0E-4 ? Vec3.ZERO : flat.normalize().scale(forward);
            caster.setDeltaMovement(horizontal.x, up, horizontal.z);
            caster.hurtMarked = true;
            // Resets fall distance so the launch doesn't carry over fall damage already built up.
            caster.fallDistance = 0;
            // Queues the landing nova for tick to release. A second leap before landing replaces
            // the pending slam and restarts its count at 0.
            SLAMS.put(caster.getUUID(), new Slam(0, radius, damage, particle, onHit));
            if (sound != null) {
                HeroFx.play(caster, sound, 1.2f, 1f);
            }
            return cd(seconds);
        };
    }

    /** Instant short blink to the targeted spot. */
    public static RogueMemory.Active blink(double range, double seconds) {
        return caster -> {
            var level = caster.serverLevel();
            Vec3 eye = caster.getEyePosition();
            BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(caster.getLookAngle().scale(range)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
            // On a miss the caster lands at the full range point; on a block hit it stops 0.8
            // blocks short along the aim so it isn't placed inside the block.
            Vec3 target = hit.getType() == HitResult.Type.MISS ? hit.getLocation()
                    : hit.getLocation().subtract(caster.getLookAngle().scale(0.8));
            BlockPos feet = BlockPos.containing(target);
            // Raises the destination one block at a time, up to three times, while the caster's
            // bounding box would collide there; if still blocked after three tries the last spot
            // is used anyway.
            for (int i = 0; i < 3 && !level.noCollision(caster,
                    caster.getBoundingBox().move(target.subtract(caster.position()))); i++) {
                target = target.add(0, 1, 0);
            }
            // Portal particles are sent before the teleport at the old spot and reverse-portal
            // particles after it, because both read the caster's current coordinates.
            level.sendParticles(ParticleTypes.PORTAL, caster.getX(), caster.getY() + 1, caster.getZ(),
                    40, 0.3, 0.6, 0.3, 0.5);
            caster.teleportTo(target.x, Math.max(target.y, feet.getY()), target.z);
            caster.fallDistance = 0;
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, caster.getX(), caster.getY() + 1, caster.getZ(),
                    40, 0.3, 0.6, 0.3, 0.3);
            HeroFx.play(caster, net.minecraft.sounds.SoundEvents.ENDERMAN_TELEPORT, 1f, 1f);
            return cd(seconds);
        };
    }

    // ---- explosions

    /** The superpower-grief gate: block-breaking and fire from blasts only happen when the gamerule allows it. */
    public static boolean griefing(ServerLevel level) {
        // Reads the Marvel superpower-griefing gamerule each time, so toggling it affects the next
        // blast.
        return level.getGameRules().getBoolean(
                net.tintankgames.marvel.world.level.MarvelGameRules.RULE_SUPERPOWERGRIEFING);
    }

    /** Gated detonation centered on the caster; the caster is never hurt or launched by it. */
    public static RogueMemory.Active detonate(float radius, double damage, boolean fire, double seconds) {
        return caster -> {
            var level = caster.serverLevel();
            // The blast sits half a block above the feet; the screen shake reaches four times the
            // radius.
            explodeAt(caster, caster.position().add(0, 0.5, 0), radius, damage, fire);
            HeroFx.shake(level, caster.position(), radius * 4, 0.6f, 10);
            return cd(seconds);
        };
    }

    /** Reusable explosion at an arbitrary center. */
    public static void explodeAt(ServerPlayer caster, Vec3 center, float radius, double damage, boolean fire) {
        var level = caster.serverLevel();
        boolean griefing = griefing(level);
        // Runs a vanilla explosion for visuals, knockback and block effects only. The custom
        // calculator switches off vanilla entity damage so the loop below can apply its own
        // falloff.
        level.explode(caster, null, new net.minecraft.world.level.ExplosionDamageCalculator() {
            @Override
            public boolean shouldDamageEntity(net.minecraft.world.level.Explosion explosion, Entity entity) {
                return false; // entities get our own falloff instead
            }

            @Override
            public float getKnockbackMultiplier(Entity entity) {
                // Knockback multiplier 0 for the caster, 1 for everything else.
                return entity == caster ? 0f : 1f; // no self-launch from your own blast
            }
        }, center.x, center.y, center.z, radius, fire && griefing,
                griefing ? Level.ExplosionInteraction.MOB : Level.ExplosionInteraction.NONE);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new net.minecraft.world.phys.AABB(center, center).inflate(radius + 1),
                e -> affects(caster, e))) {
            double distance = target.getBoundingBox().getCenter().distanceTo(center);
            if (distance <= radius + 1.0) {
                // Falloff is linear in distance from the bounding-box center with a floor of 30%.
                // Radius 3 at distance 2 gives 1 - 2/4 = 0.5, half damage; distance 3.5 gives
                // 0.125, raised to 0.3.
                hurt(caster, target, damage * Math.max(0.3, 1.0 - distance / (radius + 1.0)));
                if (fire) {
                    // Hit targets are set on fire whenever fire is true, even when griefing is off
                    // and no fire blocks are placed.
                    target.igniteForSeconds(4f);
                }
            }
        }
    }

    /** Toss the nearest cone target skyward. */
    public static RogueMemory.Active toss(double reach, double up, double damage, double seconds) {
        return caster -> {
            List<LivingEntity> targets = new ArrayList<>(
                    HeroAbilities.cone(caster, reach, 45).stream().filter(e -> affects(caster, e)).toList());
            targets.sort(Comparator.comparingDouble(e -> e.distanceToSqr(caster)));
            if (targets.isEmpty()) {
                // With nothing in reach the cast returns 0.5 seconds instead of the full cooldown,
                // so a whiff can be retried quickly.
                return 0.5;
            }
            LivingEntity target = targets.get(0);
            hurt(caster, target, damage);
            Vec3 look = caster.getLookAngle();
            // Replaces the target's velocity: 0.6 of the aim horizontally plus the given upward
            // speed.
            target.setDeltaMovement(look.x * 0.6, up, look.z * 0.6);
            target.hurtMarked = true;
            caster.serverLevel().sendParticles(ParticleTypes.CLOUD, target.getX(), target.getY(), target.getZ(),
                    12, 0.3, 0.1, 0.3, 0.05);
            HeroFx.play(caster, net.minecraft.sounds.SoundEvents.IRON_GOLEM_ATTACK, 1.2f, 1f);
            HeroAnimations.play(caster, "uppercut");
            return cd(seconds);
        };
    }

    /** Roar: nova + stun + knockback. */
    public static RogueMemory.Active roar(double radius, double damage, int stunTicks, double knockback,
                                          @Nullable ParticleOptions particle, @Nullable net.minecraft.sounds.SoundEvent sound,
                                          double seconds) {
        // Stun runs before knockback on each target, and both run after the nova damage.
        return nova(radius, damage, particle, sound, seconds, stun(stunTicks).and(knock(knockback)));
    }

    // ---- buffs / field effects

    public static RogueMemory.Active buff(double seconds, @Nullable net.minecraft.sounds.SoundEvent sound,
                                          MobEffectInstance... effects) {
        return caster -> {
            for (MobEffectInstance effect : effects) {
                // Adds a fresh copy on each cast, so the captured template instances are never the
                // ones that tick down and every cast gets the full duration.
                caster.addEffect(new MobEffectInstance(effect));
            }
            if (sound != null) {
                HeroFx.play(caster, sound, 1f, 1f);
            }
            caster.serverLevel().sendParticles(
                    HeroAbilities.emissive(GREEN, 1f),
                    caster.getX(), caster.getY() + 1, caster.getZ(), 20, 0.4, 0.6, 0.4, 0);
            return cd(seconds);
        };
    }

    /** Throw a web (temporary cobweb at the aimed spot; a grabbed entity is also slowed). */
    public static RogueMemory.Active web(double range, int duration, double seconds) {
        return caster -> {
            var level = caster.serverLevel();
            // Takes the first affected target on a pierce-1 beam; if there is none the web lands
            // where the aim first hits a block, or at full range.
            HeroAbilities.Beam beam = HeroAbilities.beam(caster, caster.getLookAngle(), range, 1);
            LivingEntity grabbed = beam.targets().stream().filter(e -> affects(caster, e)).findFirst().orElse(null);
            Vec3 at;
            if (grabbed != null) {
                at = grabbed.position();
                // Amplifier 3 is Slowness IV, lasting as long as the web.
                grabbed.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, duration, 3), caster);
            } else {
                Vec3 eye = caster.getEyePosition();
                BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(caster.getLookAngle().scale(range)),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
                at = hit.getLocation();
            }
            BlockPos pos = BlockPos.containing(at);
            // TempBlocks.place receives the same duration, which ties the block's lifetime to the
            // slowness.
            TempBlocks.place(level, caster, pos, net.minecraft.world.level.block.Blocks.COBWEB.defaultBlockState(), duration);
            HeroAbilities.particleLine(level, caster.getEyePosition().subtract(0, 0.2, 0), at,
                    ParticleTypes.WHITE_ASH, 0.4);
            HeroFx.play(caster, net.minecraft.sounds.SoundEvents.SPIDER_AMBIENT, 1f, 1.4f);
            return cd(seconds);
        };
    }

    /** Lightning strike on the aimed spot: visual bolt + nova + fire. */
    public static RogueMemory.Active lightning(double range, double damage, double seconds) {
        return caster -> {
            var level = caster.serverLevel();
            HeroAbilities.Beam beam = HeroAbilities.beam(caster, caster.getLookAngle(), range, 1);
            Vec3 at = beam.end();
            // The bolt is only visual; all damage comes from the 2.5-radius nova below, whose hits
            // also ignite targets for 2 seconds.
            net.minecraft.world.entity.LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
            if (bolt != null) {
                bolt.moveTo(at.x, at.y, at.z);
                bolt.setVisualOnly(true); // the ability supplies its own damage
                level.addFreshEntity(bolt);
            }
            novaAt(caster, at, 2.5, damage, ParticleTypes.ELECTRIC_SPARK, ignite(2f));
            return cd(seconds);
        };
    }

    // ======================================================================================== passives

    /**
     * Hold effects while the memory is worn: ambient 4s effects refreshed every second; on end only
     * the short ambient ones are removed, so stronger or longer effects from elsewhere stay.
     */
    public static RogueMemory.Passive effects(Effect... effects) {
        // Null entries from fx(String, int) with unknown ids are dropped once here, at build time.
        List<Effect> list = Arrays.stream(effects).filter(Objects::nonNull).toList();
        return new RogueMemory.Passive() {
            @Override
            public void tick(ServerPlayer hero) {
                // Checks once a second, every 20 ticks of the hero's tickCount.
                if (hero.tickCount % 20 != 0) {
                    return;
                }
                for (Effect effect : list) {
                    MobEffectInstance current = hero.getEffect(effect.effect());
                    // Reapplies when the effect is missing or weaker, or when it is this passive's
                    // own ambient copy with under 40 ticks left. An 80-tick copy is checked at 60
                    // and 40 remaining and refreshed at 20, so it never runs out. Stronger effects
                    // and same-level non-ambient effects are left alone.
                    if (current == null || current.getAmplifier() < effect.amplifier()
                            || (current.isAmbient() && current.getAmplifier() == effect.amplifier()
                            && current.getDuration() < 40)) {
                        // 80 ticks, ambient, no particles, icon shown; the ambient flag is what
                        // tick and end use to recognise these copies.
                        hero.addEffect(new MobEffectInstance(effect.effect(), 80, effect.amplifier(),
                                true, false, true));
                    }
                }
            }

            @Override
            public void end(ServerPlayer hero) {
                for (Effect effect : list) {
                    MobEffectInstance current = hero.getEffect(effect.effect());
                    // Removes only ambient instances of at most 80 ticks, the kind tick applies,
                    // so a stronger or longer effect from elsewhere survives unequipping.
                    if (current != null && current.isAmbient() && current.getDuration() <= 80) {
                        hero.removeEffect(effect.effect());
                    }
                }
            }
        };
    }

    /** Apply a hit hook to everything the hero hurts directly (not ability damage). */
    public static RogueMemory.Passive onHit(Hit hit) {
        return new RogueMemory.Passive() {
            @Override
            public void outgoingDamage(ServerPlayer hero, LivingIncomingDamageEvent event) {
                // Only damage whose direct entity is the hero, such as melee, counts: projectile
                // hits have the projectile as direct entity. Ability damage from hurt is excluded,
                // so a hook that calls hurt cannot trigger itself again.
                if (event.getSource().getDirectEntity() == hero && !HeroAbilities.isAbilityDamage()) {
                    hit.hit(hero, event.getEntity());
                }
            }
        };
    }

    /** Counter-attack whatever hits the hero. */
    public static RogueMemory.Passive retaliate(Hit hit) {
        return new RogueMemory.Passive() {
            @Override
            public void incomingDamage(ServerPlayer hero, LivingIncomingDamageEvent event) {
                // Only living direct attackers are countered, so ranged hits, whose direct entity
                // is the projectile, are not; the hero itself and anything affects rejects are
                // skipped.
                if (event.getSource().getDirectEntity() instanceof LivingEntity attacker
                        && attacker != hero && RogueKit.affects(hero, attacker)) {
                    hit.hit(hero, attacker);
                }
            }
        };
    }

    /** Multiplier on damage the hero deals directly. */
    public static RogueMemory.Passive bonus(double multiplier) {
        return new RogueMemory.Passive() {
            @Override
            public void outgoingDamage(ServerPlayer hero, LivingIncomingDamageEvent event) {
                if (event.getSource().getDirectEntity() == hero) {
                    // Scales the amount in place: multiplier 1.25 turns 8 into 10, and a value
                    // below 1 weakens the hit instead.
                    event.setAmount(event.getAmount() * (float) multiplier);
                }
            }
        };
    }

    @SafeVarargs
    public static RogueMemory.Passive immune(TagKey<net.minecraft.world.damagesource.DamageType>... tags) {
        return new RogueMemory.Passive() {
            @Override
            public void incomingDamage(ServerPlayer hero, LivingIncomingDamageEvent event) {
                // Cancels on the first matching tag; with no tags the event is never touched.
                for (TagKey<net.minecraft.world.damagesource.DamageType> tag : tags) {
                    if (event.getSource().is(tag)) {
                        event.setCanceled(true);
                        return;
                    }
                }
            }
        };
    }

    @SafeVarargs
    public static RogueMemory.Passive immune(ResourceKey<net.minecraft.world.damagesource.DamageType>... types) {
        return new RogueMemory.Passive() {
            @Override
            public void incomingDamage(ServerPlayer hero, LivingIncomingDamageEvent event) {
                // Same as the tag variant, but matches exact damage-type keys.
                for (ResourceKey<net.minecraft.world.damagesource.DamageType> type : types) {
                    if (event.getSource().is(type)) {
                        event.setCanceled(true);
                        return;
                    }
                }
            }
        };
    }

    public static RogueMemory.Passive resist(double multiplier,
                                             java.util.function.Predicate<LivingIncomingDamageEvent> when) {
        return new RogueMemory.Passive() {
            @Override
            public void incomingDamage(ServerPlayer hero, LivingIncomingDamageEvent event) {
                // The predicate decides per event; multiplier 0.5 halves matching damage.
                if (when.test(event)) {
                    event.setAmount(event.getAmount() * (float) multiplier);
                }
            }
        };
    }

    public static RogueMemory.Passive noFall() {
        // Fall immunity is the tag variant with the vanilla fall-damage tag.
        return immune(DamageTypeTags.IS_FALL);
    }

    /** Wall climbing: rising along walls, sneak to hold. */
    public static RogueMemory.Passive climb() {
        return new RogueMemory.Passive() {
            @Override
            public void tick(ServerPlayer hero) {
                // Triggers only while pushing into a wall in mid-air.
                if (hero.horizontalCollision && !hero.onGround() && !hero.isSpectator()) {
                    Vec3 motion = hero.getDeltaMovement();
                    // Keeps any faster upward motion and otherwise climbs at 0.22 per tick;
                    // sneaking sets vertical speed to 0 so the hero holds position on the wall.
                    double up = hero.isShiftKeyDown() ? 0 : Math.max(motion.y, 0.22);
                    hero.setDeltaMovement(motion.x, up, motion.z);
                    hero.hurtMarked = true;
                    // Cleared every climbing tick so letting go from high up doesn't cause fall
                    // damage built up earlier.
                    hero.fallDistance = 0;
                }
            }
        };
    }

    public static RogueMemory.Passive waterHurts(double perSecond) {
        return new RogueMemory.Passive() {
            @Override
            public void tick(ServerPlayer hero) {
                // Once per second while in water, rain or bubble columns, the hero takes perSecond
                // damage with a drowning source.
                if (hero.tickCount % 20 == 0 && hero.isInWaterRainOrBubble()) {
                    hero.hurt(hero.damageSources().drown(), (float) perSecond);
                }
            }
        };
    }

    /** Pulse a hit hook on nearby affected non-player entities; players never. */
    public static RogueMemory.Passive aura(double radius, int every, Hit hit, @Nullable ParticleOptions ring) {
        return new RogueMemory.Passive() {
            @Override
            public void tick(ServerPlayer hero) {
                // every must be positive; 0 would throw ArithmeticException from the modulo.
                if (hero.tickCount % every != 0) {
                    return;
                }
                for (LivingEntity target : HeroAbilities.sphere(hero, radius)) {
                    // Players are always excluded here, even when affects would allow them.
                    if (RogueKit.affects(hero, target) && !(target instanceof Player)) {
                        hit.hit(hero, target);
                    }
                }
                if (ring != null) {
                    // Six particles spread within 0.4 of the radius around the hero's chest
                    // height.
                    hero.serverLevel().sendParticles(ring, hero.getX(), hero.getY() + 1, hero.getZ(),
                            6, radius * 0.4, 0.5, radius * 0.4, 0);
                }
            }
        };
    }

    public static RogueMemory.Passive trail(ParticleOptions particle, int every) {
        return new RogueMemory.Passive() {
            @Override
            public void tick(ServerPlayer hero) {
                // One particle every every ticks; every must be positive, as in aura.
                if (hero.tickCount % every == 0) {
                    hero.serverLevel().sendParticles(particle, hero.getX(), hero.getY() + 0.8, hero.getZ(),
                            1, 0.3, 0.4, 0.3, 0);
                }
            }
        };
    }

    // ---- slam ticker ------------------------------------------------------------------------

    private static final Map<UUID, Slam> SLAMS = new HashMap<>();

    /**
     * ticks counts tick calls since the leap; the other fields are the nova arguments captured at
     * cast time.
     */
    private record Slam(int ticks, double radius, double damage, @Nullable ParticleOptions particle,
                        @Nullable Hit hit) {
    }

    /** Per-tick update: lands pending slams on ground or water impact, drops them after 200 ticks. */
    public static void tick(ServerPlayer player) {
        // Must be called every server tick for each player; players without a pending slam return
        // at once.
        Slam slam = SLAMS.get(player.getUUID());
        if (slam == null) {
            return;
        }
        // The ticks > 4 guard ignores the first five calls, so a leap that starts on the ground
        // doesn't land immediately.
        if (slam.ticks() > 4 && (player.onGround() || player.isInWater())) {
            // The slam is removed before the nova runs, so it fires once per leap.
            SLAMS.remove(player.getUUID());
            var level = player.serverLevel();
            // The landing nova uses the player's current position 0.3 above the feet, not the
            // launch point.
            novaAt(player, player.position().add(0, 0.3, 0), slam.radius(), slam.damage(), slam.particle(), slam.hit());
            level.sendParticles(ParticleTypes.EXPLOSION, player.getX(), player.getY() + 0.3, player.getZ(),
                    2, 0.5, 0.1, 0.5, 0);
            HeroFx.shake(level, player.position(), slam.radius() * 3, 0.6f, 10);
            HeroFx.play(player, net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(), 1f, 1.2f);
            return;
        }
        // The record is immutable, so the count advances by storing a new copy.
        SLAMS.put(player.getUUID(), new Slam(slam.ticks() + 1, slam.radius(), slam.damage(),
                slam.particle(), slam.hit()));
        // Compares the old count, so the slam is dropped on the call where ticks was 201, with no
        // nova if the player never touched ground or water.
        if (slam.ticks() > 200) {
            SLAMS.remove(player.getUUID());
        }
    }

    public static boolean slamming(ServerPlayer player) {
        // True from a leap until its landing, timeout or clear.
        return SLAMS.containsKey(player.getUUID());
    }

    public static void clear(ServerPlayer player) {
        // Drops any pending slam without releasing its nova.
        SLAMS.remove(player.getUUID());
    }
}
