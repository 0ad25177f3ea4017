/*
 * Defines one projectile entity that serves five flight styles, chosen by the synced Kind byte. An
 * ability builds a missile with launch, optionally chains target, targetPoint, splash and
 * straightFor, and then calls spawn, which adds it to the level. Each server tick counts down the
 * lifetime, steers, tests for collisions along the motion vector and moves. The client only moves
 * the missile along its synced motion and draws a trail. Hits end in detonate, which applies
 * damage attributed to the owning player and then discards the missile. The gauntlet kind pierces
 * entities, bounces off blocks and returns to its owner instead of exploding.
 */
package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.compat.AlexsCavesSuits;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.registry.SuitEntities;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.tintankgames.marvel.world.level.MarvelGameRules;

/**
 * One projectile used by all of the suit's missile-class abilities: micro-missiles,
 * the shoulder rocket, dropped ordnance, the returning rocket gauntlet and the
 * nuclear missile.
 * <p>
 * Steering toward a target happens server-side; the client only draws the trail.
 */
public class SuitMissileEntity extends Projectile {

    /**
     * Synced so the client renderer and trail offset know the missile's size.
     */
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.defineId(SuitMissileEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Synced as the Kind ordinal, so the client can pick the trail style. Reordering Kind
     * constants would change which kind a given byte means.
     */
    private static final EntityDataAccessor<Byte> KIND =
            SynchedEntityData.defineId(SuitMissileEntity.class, EntityDataSerializers.BYTE);

    /**
     * Optional particle types from another mod, resolved at use time through particle and replaced
     * with vanilla particles when they are not registered.
     */
    private static final ResourceLocation ROCKET_TRAIL =
            ResourceLocation.fromNamespaceAndPath("scguns", "rocket_trail");
    private static final ResourceLocation ROCKET_EXPLOSION =
            ResourceLocation.fromNamespaceAndPath("scguns", "rocket_explosion");

    /** Per-kind flight tuning. Speeds in blocks/tick, lifetime in ticks. */
    public enum Kind {
        /**
         * Speed grows by acceleration each steered tick up to maxSpeed. Micro-missiles go from 0.8
         * to the 1.8 cap in 13 ticks, since 0.8 + 13 × 0.08 exceeds 1.8.
         */
        MICRO(0.8, 1.8, 0.08, -1.0, 100),    // -1 = config default turn rate
        ROCKET(0.6, 1.2, 0.03, 0.0, 80),     // never steers
        ORDNANCE(0.6, 2.0, 0.10, 15.0, 140), // gently guided bomblets
        /**
         * Zero turn rate and acceleration are unused by GAUNTLET because tick routes it through
         * steerGauntlet rather than steer.
         */
        GAUNTLET(1.6, 1.6, 0, 0, 100),       // steering is scripted for fist + return leg
        NUKE(0.6, 1.2, 0.02, 3.0, 300);

        final double startSpeed;
        final double maxSpeed;
        final double acceleration;
        final double turnDegrees;
        final int lifetime;

        Kind(double startSpeed, double maxSpeed, double acceleration, double turnDegrees,
             int lifetime) {
            this.startSpeed = startSpeed;
            this.maxSpeed = maxSpeed;
            this.acceleration = acceleration;
            this.turnDegrees = turnDegrees;
            this.lifetime = lifetime;
        }
    }

    /**
     * Server-only guidance state. Fields below are not saved, which is why reloaded missiles are
     * dropped.
     */
    private LivingEntity target;
    private Vec3 targetPoint;
    private float damage;
    private double splashRadius;
    private float splashFactor;
    private int straightTicks;
    private int life;
    /**
     * Recorded at launch so the gauntlet can measure how far it has travelled.
     */
    private Vec3 launchPos;
    private boolean returning;
    private boolean reloaded;
    /**
     * UUIDs of entities the gauntlet has already struck. canHitEntity skips them, so one pass
     * deals damage only once per entity.
     */
    private final Set<UUID> pierced = new HashSet<>();

    public SuitMissileEntity(EntityType<? extends SuitMissileEntity> type, Level level) {
        super(type, level);
    }

    public static SuitMissileEntity launch(ServerPlayer shooter, Kind kind, Vec3 from,
                                           Vec3 dir, float damage, float scale) {
        // The entity is only created here; nothing is in the world until spawn is called at the
        // end of the builder chain.
        SuitMissileEntity missile =
                new SuitMissileEntity(SuitEntities.SUIT_MISSILE.get(), shooter.level());
        missile.setOwner(shooter);
        missile.setPos(from);
        missile.launchPos = from;
        // The direction is normalised, so callers' unnormalised offsets, such as the added upward
        // tilts, only change the angle, and the starting speed always equals the kind's
        // startSpeed.
        missile.setDeltaMovement(dir.normalize().scale(kind.startSpeed));
        // Sets rotation from the initial motion so heading has a valid fallback direction even
        // before the first tick.
        missile.faceMotion();
        missile.damage = damage;
        missile.entityData.set(KIND, (byte) kind.ordinal());
        missile.entityData.set(SCALE, scale);
        return missile;
    }

    public SuitMissileEntity target(LivingEntity target) {
        this.target = target;
        return this;
    }

    public SuitMissileEntity targetPoint(Vec3 point) {
        this.targetPoint = point;
        return this;
    }

    public SuitMissileEntity splash(double radius, float factor) {
        this.splashRadius = radius;
        this.splashFactor = factor;
        return this;
    }

    /** How many ticks to fly dumb before steering kicks in. */
    public SuitMissileEntity straightFor(int ticks) {
        this.straightTicks = ticks;
        return this;
    }

    public void spawn() {
        level().addFreshEntity(this);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SCALE, 1.0F);
        builder.define(KIND, (byte) 0);
    }

    /** Size multiplier for rendering. */
    public float scale() {
        return entityData.get(SCALE);
    }

    public Kind kind() {
        Kind[] values = Kind.values();
        int index = entityData.get(KIND);
        // An out-of-range byte falls back to MICRO instead of throwing.
        return index >= 0 && index < values.length ? values[index] : Kind.MICRO;
    }

    @Override
    public void tick() {
        // Runs the base projectile tick first. The server branch then replaces the motion before
        // moving the missile manually with setPos below.
        super.tick();
        Vec3 motion = getDeltaMovement();
        if (!level().isClientSide) {
            // Missiles loaded from a save are discarded.
            if (reloaded) {
                discard();
                return;
            }
            // The check is against the incremented counter, so a lifetime of 100 ends the missile
            // on its 101st tick. Non-gauntlet kinds explode in midair at that point rather than
            // vanishing.
            if (++life > kind().lifetime) {
                if (kind() == Kind.GAUNTLET) {
                    discard();
                } else {
                    detonate(null);
                }
                return;
            }
            motion = kind() == Kind.GAUNTLET ? steerGauntlet(motion) : steer(motion);
            if (isRemoved()) { // gauntlet steering can discard mid-flight
                return;
            }
            setDeltaMovement(motion);

            // The collision test uses the freshly steered motion, so the hit check covers exactly
            // the segment the missile is about to move along.
            HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            if (hit.getType() != HitResult.Type.MISS) {
                onHit(hit);
                if (isRemoved()) {
                    return;
                }
                // onHit may have changed velocity, as when the gauntlet reverses off a block, so
                // the motion is read again before the move.
                motion = getDeltaMovement();
            }
        } else {
            // The client does no steering and extrapolates with the synced motion, which server
            // updates correct.
            trail(motion);
        }
        setPos(position().add(motion));
        faceMotion();
    }

    private Vec3 steer(Vec3 motion) {
        Kind kind = kind();
        // Acceleration applies even while flying straight, so missiles gain speed before homing
        // starts.
        double speed = Math.min(kind.maxSpeed, motion.length() + kind.acceleration);
        Vec3 heading = heading(motion);
        if (straightTicks > 0) {
            straightTicks--;
            return heading.scale(speed);
        }
        Vec3 aim = null;
        if (targetPoint != null) {
            aim = targetPoint;
        } else {
            // Re-acquire if the target died/left; rockets never re-acquire.
            if ((target == null || !target.isAlive() || target.isRemoved())
                    && kind != Kind.ROCKET && getOwner() instanceof ServerPlayer shooter) {
                target = SuitTargeting.nearest(shooter, position(), 16.0);
            }
            if (target != null) {
                aim = target.getBoundingBox().getCenter();
            }
        }
        // A negative turn rate means the configured default, which the MICRO kind uses.
        double turnDegrees = kind.turnDegrees < 0
                ? SuitAbilityConfig.MISSILE_TURN_DEGREES.get() : kind.turnDegrees;
        return turnToward(heading, aim, turnDegrees).scale(speed);
    }

    private Vec3 steerGauntlet(Vec3 motion) {
        Entity owner = getOwner();
        // If the owner is dead, gone or in another dimension there is nothing to return to, so the
        // fist is removed. The caller then sees isRemoved and stops the tick.
        if (owner == null || !owner.isAlive() || owner.level() != level()) {
            discard();
            return motion;
        }
        // The fist punches forward until it runs out of reach, then flies back
        // to its owner to be caught.
        if (!returning && launchPos != null && position().distanceToSqr(launchPos)
                > SuitMissileEntity.GAUNTLET_RANGE * SuitMissileEntity.GAUNTLET_RANGE) {
            // Passing 20 blocks from the launch point starts the return leg, which also clears
            // pierced so targets on the way back can be hit again.
            startReturning();
        }
        if (!returning) {
            return motion;
        }
        Vec3 home = owner.getBoundingBox().getCenter();
        // Within 1.5 blocks of the owner's bounding box centre the fist counts as caught.
        if (position().distanceToSqr(home) < 1.5 * 1.5) {
            discard(); // caught
            return motion;
        }
        // Returns at a fixed 1.6 blocks per tick, turning up to 30° each tick so it curves back
        // instead of reversing instantly.
        return turnToward(heading(motion), home, 30.0).scale(Kind.GAUNTLET.maxSpeed);
    }

    /**
     * Outward reach of the gauntlet in blocks, compared as a squared distance in steerGauntlet.
     */
    private static final double GAUNTLET_RANGE = 20.0;

    private void startReturning() {
        returning = true;
        pierced.clear();
    }

    private Vec3 heading(Vec3 motion) {
        // A nearly stopped missile keeps its previous facing rather than normalising a zero
        // vector.
        return motion.lengthSqr() > 1.0E-6
                ? motion.normalize() : Vec3.directionFromRotation(getXRot(), getYRot());
    }

    /** Rotate {@code heading} toward {@code aim} by at most {@code maxDegrees}, so
     *  turns curve instead of snapping. */
    private Vec3 turnToward(Vec3 heading, Vec3 aim, double maxDegrees) {
        if (aim == null || maxDegrees <= 0) {
            return heading;
        }
        Vec3 wanted = aim.subtract(position());
        if (wanted.lengthSqr() < 1.0E-6) {
            return heading;
        }
        wanted = wanted.normalize();
        // The dot product is clamped because rounding can push it slightly past ±1, where acos
        // would give NaN.
        double angle = Math.acos(Mth.clamp(heading.dot(wanted), -1.0, 1.0));
        if (angle < 1.0E-4) {
            return heading;
        }
        // t is the fraction of the full angle allowed this tick. Lerping and then normalising
        // turns by less than maxDegrees. For example, a 90° gap with a 15° limit gives t = 1/6 and
        // about an 11.3° turn.
        double t = Math.min(1.0, Math.toRadians(maxDegrees) / angle);
        return heading.lerp(wanted, t).normalize();
    }

    private void faceMotion() {
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() < 1.0E-6) {
            return;
        }
        // Yaw comes from the horizontal X and Z components and pitch from height against
        // horizontal distance, both in degrees.
        setYRot((float) (Mth.atan2(motion.x, motion.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(motion.y, motion.horizontalDistance()) * Mth.RAD_TO_DEG));
    }

    private void trail(Vec3 motion) {
        // Particles spawn 0.4 × scale blocks behind the nose. A stationary missile emits them at
        // its own position.
        Vec3 back = motion.lengthSqr() > 1.0E-6
                ? motion.normalize().scale(-0.4 * scale()) : Vec3.ZERO;
        double x = getX() + back.x;
        double y = getY() + back.y;
        double z = getZ() + back.z;
        if (kind() == Kind.GAUNTLET) {
            if (this.random.nextInt(2) == 0) {
                level().addParticle(ParticleTypes.SMALL_FLAME, x, y, z, 0, 0, 0);
            }
            return;
        }
        level().addParticle(particle(SuitMissileEntity.ROCKET_TRAIL, ParticleTypes.SMOKE),
                x, y, z, 0, 0, 0);
        // The nuke adds flame every client tick, while other kinds add it about one tick in three.
        if (this.random.nextInt(3) == 0 || kind() == Kind.NUKE) {
            level().addParticle(ParticleTypes.FLAME, x, y, z, 0, 0, 0);
        }
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Only missiles owned by a ServerPlayer can hit entities at all, and only those
        // SuitTargeting allows for that player.
        if (!super.canHitEntity(entity)
                || !(getOwner() instanceof ServerPlayer shooter)
                || !SuitTargeting.canHit(shooter, entity)) {
            return false;
        }
        return !pierced.contains(entity.getUUID());
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (kind() == Kind.GAUNTLET) {
            // The fist punches through everything on its path, once per entity.
            if (getOwner() instanceof ServerPlayer shooter
                    && result.getEntity() instanceof LivingEntity living && damage > 0) {
                pierced.add(living.getUUID());
                hurt(shooter, living, damage);
                // Passing the negated motion pushes the victim along the fist's direction of
                // travel.
                living.knockback(0.6, -getDeltaMovement().x, -getDeltaMovement().z);
                level().playSound(null, getX(), getY(), getZ(),
                        SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.4F, 1.6F);
            }
            return;
        }
        detonate(result.getEntity());
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (kind() == Kind.GAUNTLET) {
            // The first block hit bounces the fist straight back and starts the return. A second
            // block hit on the way home removes it.
            if (!returning) {
                startReturning();
                setDeltaMovement(getDeltaMovement().reverse());
            } else {
                discard();
            }
            return;
        }
        detonate(null);
    }

    @Override
    public boolean isPickable() {
        // The nuke can be knocked down mid-flight.
        return kind() == Kind.NUKE;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Other kinds ignore damage. A nuke that is hit detonates at once, and the isRemoved check
        // prevents a second detonation.
        if (kind() != Kind.NUKE || level().isClientSide || isRemoved()) {
            return false;
        }
        detonate(null);
        return true;
    }

    private void detonate(Entity direct) {
        // Runs only on the server. The removed check keeps one missile from detonating twice when
        // a hit and a lifetime expiry happen close together.
        if (!(level() instanceof ServerLevel level) || isRemoved()) {
            return;
        }
        if (kind() == Kind.NUKE) {
            nuclearDetonation(level);
            discard();
            return;
        }
        // Zero damage, as for the nuke, or an owner that is not a ServerPlayer skips all
        // attributed damage and leaves only effects.
        if (damage > 0 && getOwner() instanceof ServerPlayer shooter) {
            if (direct instanceof LivingEntity living) {
                hurt(shooter, living, damage);
            }
            if (splashRadius > 0) {
                // The box inflate is a quick pre-filter and the squared-distance test makes the
                // area spherical. The direct victim is excluded, so it is not hit twice. A
                // micro-missile dealing 8 gives 4 to bystanders with its 0.5 factor.
                for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class,
                        getBoundingBox().inflate(splashRadius),
                        e -> e != direct && SuitTargeting.canHit(shooter, e)
                                && e.distanceToSqr(this) <= splashRadius * splashRadius)) {
                    hurt(shooter, living, damage * splashFactor);
                }
            }
        }
        if (kind() == Kind.ROCKET) {
            // Rockets keep terrain intact unless superpower griefing is enabled.
            boolean grief = level.getGameRules().getBoolean(
                    MarvelGameRules.RULE_SUPERPOWERGRIEFING);
            // Power 2 explosion with no fire, which deals no entity damage or knockback through
            // NO_ENTITY_DAMAGE. Whether it breaks blocks depends on the griefing game rule.
            level.explode(this, null, NO_ENTITY_DAMAGE, getX(), getY(), getZ(), 2.0F,
                    false, grief ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
            level.sendParticles(particle(SuitMissileEntity.ROCKET_EXPLOSION, ParticleTypes.EXPLOSION),
                    getX(), getY(), getZ(), 3, 0.6, 0.6, 0.6, 0.0);
        } else if (kind() == Kind.ORDNANCE) {
            level.sendParticles(particle(SuitMissileEntity.ROCKET_EXPLOSION, ParticleTypes.EXPLOSION),
                    getX(), getY(), getZ(), 3, splashRadius * 0.3, 0.4, splashRadius * 0.3, 0.0);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE,
                    SoundSource.PLAYERS, 1.2F, 0.9F + this.random.nextFloat() * 0.2F);
        } else {
            level.sendParticles(particle(SuitMissileEntity.ROCKET_EXPLOSION, ParticleTypes.EXPLOSION),
                    getX(), getY(), getZ(), 1, 0, 0, 0, 0);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE,
                    SoundSource.PLAYERS, 0.6F * Math.max(0.5F, scale()),
                    1.3F + this.random.nextFloat() * 0.3F);
        }
        discard();
    }

    /** Alex's Caves nuke when available, otherwise a plain explosion. */
    private void nuclearDetonation(ServerLevel level) {
        // The mod-specific nuke runs only when compatibility reports the mod is loaded and the
        // call returns true. Otherwise a power 16 fiery explosion breaks blocks regardless of the
        // griefing rule.
        if (ModCompat.ALEXS_CAVES && AlexsCavesSuits.nuke(level, this)) {
            return;
        }
        level.explode(this, getX(), getY(), getZ(), 16.0F, true,
                Level.ExplosionInteraction.TNT);
    }

    /** Explosion calculator that damages nothing directly — the missile applies its own
     *  attributed splash instead. */
    private static final ExplosionDamageCalculator NO_ENTITY_DAMAGE =
            new ExplosionDamageCalculator() {
                @Override
                public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
                    // Explosion entity damage is turned off so the only harm is the splash from
                    // detonate, which credits the shooter.
                    return false;
                }

                @Override
                public float getKnockbackMultiplier(Entity entity) {
                    // Zero knockback keeps the rocket blast from flinging entities.
                    return 0;
                }
            };

    private static void hurt(ServerPlayer shooter, LivingEntity target, float amount) {
        // Clearing invulnerability frames lets splash damage land immediately after a direct hit,
        // and lets several micro-missiles damage the same target in one volley.
        target.invulnerableTime = 0;
        HeroAbilities.runAsAbilityDamage(
                () -> target.hurt(shooter.damageSources().playerAttack(shooter), amount));
    }

    private static ParticleOptions particle(ResourceLocation id, SimpleParticleType fallback) {
        // Any registry result that is not a SimpleParticleType, a null included, uses the vanilla
        // fallback.
        var type = BuiltInRegistries.PARTICLE_TYPE.get(id);
        return type instanceof SimpleParticleType simple
                ? simple : fallback;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Guidance, owner link and damage are not saved, so a missile loaded from disk is flagged
        // and discarded on its next server tick.
        reloaded = true;
    }
}
