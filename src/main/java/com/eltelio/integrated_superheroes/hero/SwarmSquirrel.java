package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.registry.ModSounds;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * One squirrel of Squirrel Girl's swarm, or Tippy-Toe riding her shoulder. The owner's standing
 * order (see {@link SquirrelGirlPower#order}) picks what an idle squirrel does: defend the owner,
 * forage for nuts, gnaw the owner's gnaw target, or stay put. Sic 'Em, guard spots and squirrel
 * piles override the order until they end.
 *
 * <p>Never saved: the swarm is rebuilt from the owner's state, so a squirrel whose owner is gone
 * or no longer has the power simply vanishes.
 */
public class SwarmSquirrel extends TamableAnimal {
    /**
     * Synced so the renderer can tell Tippy-Toe from the rest of the swarm.
     */
    private static final EntityDataAccessor<Boolean> TIPPY = SynchedEntityData.defineId(SwarmSquirrel.class, EntityDataSerializers.BOOLEAN);

    /** Riding the owner's shoulder while there is nothing to fight (Tippy-Toe only). */
    private boolean shoulder;
    /** A spot to hold, from Sic 'Em aimed at a block; null when none. */
    private BlockPos guard;
    /** Where a squirrel that spawned in the sky glides down to; null once landed. */
    private BlockPos glideTo;
    private LivingEntity pileTarget;
    private int pileTicks;
    private float pileDamage;
    private int pileIndex;

    public SwarmSquirrel(EntityType<SwarmSquirrel> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health and bite are overwritten by setup() from the config; these are only the defaults.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.35)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TIPPY, false);
    }

    @Override
    protected void registerGoals() {
        // A lower number wins. Shoulder, pile and glide take the squirrel over completely; the
        // order goals share priority 5 because only one order applies at a time.
        goalSelector.addGoal(0, new ShoulderGoal());
        goalSelector.addGoal(1, new PileGoal());
        goalSelector.addGoal(2, new GlideGoal());
        goalSelector.addGoal(3, new SitGoal());
        goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.4, true));
        goalSelector.addGoal(5, new GuardGoal());
        goalSelector.addGoal(5, new GnawGoal());
        goalSelector.addGoal(5, new ForageGoal());
        goalSelector.addGoal(6, new FollowGoal());
        targetSelector.addGoal(1, new DefendOwnerGoal());
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Monster.class, true) {
            @Override
            public boolean canUse() {
                return guard != null && pileTarget == null && super.canUse();
            }
        });
    }

    /** Binds a freshly created squirrel to its owner, before it is added to the level. */
    public void setup(ServerPlayer owner, boolean tippy, float bite, double health) {
        setTame(true, false);
        setOwnerUUID(owner.getUUID());
        this.entityData.set(TIPPY, tippy);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(bite);
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(health);
        setHealth((float) health);
    }

    public boolean isTippy() {
        return this.entityData.get(TIPPY);
    }

    public boolean ownedBy(Player player) {
        return player.getUUID().equals(getOwnerUUID());
    }

    /** The owner as a player, or null when offline or in another level. */
    private Player owner() {
        return getOwner() instanceof Player player ? player : null;
    }

    /** Disappears in a puff, without dying. */
    public void vanish() {
        if (level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.3, getZ(), 6, 0.2, 0.2, 0.2, 0.02);
        }
        discard();
    }

    /** Tippy-Toe takes her place on the owner's shoulder and returns there after every fight. */
    public void mountShoulder(ServerPlayer player) {
        this.shoulder = true;
        ride(player);
    }

    /** Jumps at whatever hurt the owner. */
    public void defend(LivingEntity attacker) {
        setOrderedToSit(false);
        setTarget(attacker);
    }

    /** Sic 'Em on a living target. */
    public void focus(LivingEntity target) {
        this.guard = null;
        setTarget(target);
    }

    /** Sic 'Em on a block: hold that spot and fight what comes near. */
    public void guard(BlockPos pos) {
        this.guard = pos.immutable();
        setTarget(null);
    }

    public void clearGuard() {
        this.guard = null;
    }

    /**
     * Squirrel pile: cling to the target for {@code ticks}, biting for {@code damage}. The index
     * spreads the swarm over the target's body, the nearest squirrel first.
     */
    public void pile(LivingEntity target, int ticks, float damage, int index) {
        this.pileTarget = target;
        this.pileTicks = ticks;
        this.pileDamage = damage;
        this.pileIndex = index;
    }

    /** Glides down from the sky spawn to the ground spot. */
    public void startGliding(BlockPos ground) {
        this.glideTo = ground.immutable();
    }

    /** Sits on the owner's shoulder: right side, just below the head. */
    private void ride(Player owner) {
        // Yaw 0 faces +Z, so the right side lies along (-cos, -sin) of the body yaw.
        double yaw = Math.toRadians(owner.yBodyRot);
        moveTo(owner.getX() - Math.cos(yaw) * 0.4, owner.getY() + owner.getBbHeight() - 0.35,
                owner.getZ() - Math.sin(yaw) * 0.4, owner.yBodyRot, 0.0F);
        setDeltaMovement(Vec3.ZERO);
        this.fallDistance = 0;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // A dead target is dropped so the squirrel goes back to its order.
        if (getTarget() != null && !getTarget().isAlive()) {
            setTarget(null);
        }
        // Checked once a second: an owner who left, died or lost the power takes the swarm along.
        if (this.tickCount % 20 == 0) {
            Player owner = owner();
            if (owner == null || !owner.isAlive() || !SquirrelGirlPower.has(owner)) {
                vanish();
            }
        }
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Only a real death counts as losing Tippy; vanish() discards without dying.
        if (isTippy() && !level().isClientSide && getOwner() instanceof ServerPlayer owner) {
            SquirrelGirlPower.tippyLost(owner);
        }
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return false;
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Tippy on the shoulder stays quiet.
        return this.shoulder && getTarget() == null ? null : ModSounds.SWARM_SQUIRREL_IDLE.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.SWARM_SQUIRREL_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.SWARM_SQUIRREL_DEATH.get();
    }

    /** Whether the squirrel is free to follow the owner's standing order. */
    private boolean idle() {
        return !isTippy() && !isOrderedToSit() && this.pileTarget == null && this.glideTo == null
                && this.guard == null && getTarget() == null && owner() != null;
    }

    /** Walks toward a point, re-pathing only every ten ticks of the calling goal. */
    private int walk(int repath, double x, double y, double z, double speed) {
        if (repath <= 0) {
            getNavigation().moveTo(x, y, z, speed);
            return 10;
        }
        return repath - 1;
    }

    /**
     * Tippy-Toe on the shoulder. A fight takes her off; once it ends she runs back to the owner
     * and climbs up again.
     */
    private final class ShoulderGoal extends Goal {
        private int repath;

        private ShoulderGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return shoulder && getTarget() == null && owner() != null;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void stop() {
            setNoGravity(false);
        }

        @Override
        public void tick() {
            Player owner = owner();
            if (owner == null) {
                return;
            }
            // Within 2.5 blocks she climbs straight up; farther out she runs back first.
            if (distanceToSqr(owner) > 6.25) {
                setNoGravity(false);
                repath = walk(repath, owner.getX(), owner.getY(), owner.getZ(), 1.5);
                return;
            }
            getNavigation().stop();
            setNoGravity(true);
            ride(owner);
        }
    }

    /**
     * Squirrel pile: each tick the squirrel clings to its own point on the target, biting every
     * ten ticks. When the pile ends it drops off and keeps attacking.
     */
    private final class PileGoal extends Goal {
        private PileGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return pileTarget != null;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void start() {
            getNavigation().stop();
        }

        @Override
        public void stop() {
            setNoGravity(false);
            pileTarget = null;
        }

        @Override
        public void tick() {
            LivingEntity target = pileTarget;
            if (target == null || !target.isAlive() || target.level() != level() || pileTicks-- <= 0) {
                pileTarget = null;
                setNoGravity(false);
                setDeltaMovement(getRandom().nextGaussian() * 0.15, 0.3, getRandom().nextGaussian() * 0.15);
                if (target != null && target.isAlive()) {
                    setTarget(target);
                }
                return;
            }
            // The golden angle spreads successive indices around the target; four height bands
            // stack them up its body.
            double angle = pileIndex * 2.39996 + tickCount * 0.05;
            double radius = target.getBbWidth() * 0.5 + getBbWidth() * 0.3;
            double height = target.getBbHeight() * (0.2 + (pileIndex % 4) * 0.2);
            Vec3 spot = target.position().add(Math.cos(angle) * radius, height, Math.sin(angle) * radius);
            // At most 0.8 blocks per tick, so the squirrels scramble over rather than teleport.
            Vec3 step = spot.subtract(position());
            if (step.length() > 0.8) {
                spot = position().add(step.normalize().scale(0.8));
            }
            setPos(spot.x, spot.y, spot.z);
            setDeltaMovement(Vec3.ZERO);
            setNoGravity(true);
            fallDistance = 0;
            lookAt(target, 30.0F, 30.0F);
            if (pileTicks % 10 == 0 && distanceToSqr(target) < 9.0) {
                // Cleared so every squirrel's bite lands, and the motion restored so the pile
                // causes no knockback.
                Vec3 motion = target.getDeltaMovement();
                target.invulnerableTime = 0;
                target.hurt(damageSources().mobAttack(SwarmSquirrel.this), pileDamage);
                target.setDeltaMovement(motion);
                swing(InteractionHand.MAIN_HAND);
            }
        }
    }

    /** A gentle glide down from the sky spawn, drifting toward the ground spot. */
    private final class GlideGoal extends Goal {
        private GlideGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return glideTo != null;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            if (onGround() || isInWater() || tickCount > 200) {
                glideTo = null;
                fallDistance = 0;
                return;
            }
            Vec3 toward = Vec3.atBottomCenterOf(glideTo).subtract(position());
            Vec3 flat = new Vec3(toward.x, 0.0, toward.z);
            // Horizontal drift of up to 0.15 a tick; the fall is capped at 0.1 a tick.
            Vec3 drift = flat.lengthSqr() > 0.01 ? flat.normalize().scale(Math.min(0.15, flat.length())) : Vec3.ZERO;
            setDeltaMovement(drift.x, Math.max(getDeltaMovement().y, -0.1), drift.z);
            fallDistance = 0;
            if (tickCount % 20 == 0) {
                playSound(ModSounds.SWARM_SQUIRREL_GLIDE_LOOP.get(), 0.5F, 1.0F);
            }
        }
    }

    /** The STAY order: hold still until the order changes or a fight starts. */
    private final class SitGoal extends Goal {
        private SitGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
        }

        @Override
        public boolean canUse() {
            return isOrderedToSit() && getTarget() == null && pileTarget == null;
        }

        @Override
        public void start() {
            getNavigation().stop();
        }
    }

    /** Holds a Sic 'Em spot; fighting anything nearby is left to the target goal and melee. */
    private final class GuardGoal extends Goal {
        private int repath;

        private GuardGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return guard != null && getTarget() == null && pileTarget == null;
        }

        @Override
        public void tick() {
            if (guard == null) {
                return;
            }
            Vec3 spot = Vec3.atBottomCenterOf(guard);
            // Within 2 blocks (4 squared) the squirrel stays where it is.
            if (distanceToSqr(spot) > 4.0) {
                repath = walk(repath, spot.x, spot.y, spot.z, 1.3);
            } else {
                getNavigation().stop();
            }
        }
    }

    /**
     * The GNAW order: sit within reach of the block the swarm is chewing. SquirrelGirlPower counts
     * the squirrels inside GNAW_REACH and breaks the block faster the more there are.
     */
    private final class GnawGoal extends Goal {
        private int repath;

        private GnawGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            Player owner = owner();
            return idle() && SquirrelGirlPower.GNAW.equals(SquirrelGirlPower.order(owner))
                    && SquirrelGirlPower.gnawTarget(owner) != null;
        }

        @Override
        public void tick() {
            Player owner = owner();
            BlockPos pos = owner == null ? null : SquirrelGirlPower.gnawTarget(owner);
            if (pos == null) {
                return;
            }
            Vec3 center = Vec3.atCenterOf(pos);
            getLookControl().setLookAt(center.x, center.y, center.z);
            // Aims a block inside the reach, so a squirrel on the edge still counts.
            double reach = SquirrelGirlPower.GNAW_REACH - 1.0;
            if (distanceToSqr(center) > reach * reach) {
                repath = walk(repath, center.x, center.y, center.z, 1.3);
            } else {
                getNavigation().stop();
                if (getRandom().nextInt(8) == 0) {
                    swing(InteractionHand.MAIN_HAND);
                }
            }
        }
    }

    /**
     * The FORAGE order: scurry to random spots around the owner; now and then one turns up a nut,
     * which the squirrel brings back to the owner.
     */
    private final class ForageGoal extends Goal {
        private Vec3 spot;
        private boolean carrying;
        private int repath;

        private ForageGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return idle() && SquirrelGirlPower.FORAGE.equals(SquirrelGirlPower.order(owner()));
        }

        @Override
        public void stop() {
            // A nut that was not delivered is lost along with the spot.
            spot = null;
            carrying = false;
        }

        @Override
        public void tick() {
            Player owner = owner();
            if (owner == null) {
                return;
            }
            if (carrying) {
                // Hands the nut over within 2 blocks.
                if (distanceToSqr(owner) < 4.0) {
                    ItemHandlerHelper.giveItemToPlayer(owner,
                            new ItemStack(HeroFx.item("antarchy:ouranwood_acorn", Items.SWEET_BERRIES)));
                    playSound(ModSounds.SWARM_SQUIRREL_NUT.get(), 0.6F, 1.2F);
                    carrying = false;
                } else {
                    repath = walk(repath, owner.getX(), owner.getY(), owner.getZ(), 1.3);
                }
                return;
            }
            if (spot == null) {
                double range = MarvelBalanceConfig.SWARM_FORAGE_RANGE.get();
                double angle = getRandom().nextDouble() * Math.PI * 2;
                double distance = getRandom().nextDouble() * range;
                spot = owner.position().add(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
                repath = 0;
            }
            if (distanceToSqr(spot.x, getY(), spot.z) < 2.0) {
                // One spot in six hides a nut; the others only get a quick dig.
                swing(InteractionHand.MAIN_HAND);
                if (getRandom().nextInt(6) == 0) {
                    carrying = true;
                    playSound(ModSounds.SWARM_SQUIRREL_NUT.get(), 0.5F, 1.5F);
                }
                spot = null;
            } else {
                repath = walk(repath, spot.x, spot.y, spot.z, 1.2);
            }
        }
    }

    /** Heels at the owner; one left far behind jumps to the owner's side. */
    private final class FollowGoal extends Goal {
        private int repath;

        private FollowGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return idle();
        }

        @Override
        public void tick() {
            Player owner = owner();
            if (owner == null) {
                return;
            }
            double distance = distanceToSqr(owner);
            // Beyond 24 blocks (576 squared) the squirrel teleports to the owner's feet.
            if (distance > 576.0) {
                moveTo(owner.getX(), owner.getY(), owner.getZ(), getYRot(), getXRot());
                getNavigation().stop();
            } else if (distance > 9.0) {
                repath = walk(repath, owner.getX(), owner.getY(), owner.getZ(), 1.3);
            } else {
                getNavigation().stop();
            }
        }
    }

    /**
     * The DEFEND order: attack whatever hurt the owner, or else what the owner last hit. Tippy-Toe
     * is sent in by SquirrelGirlPower instead.
     */
    private final class DefendOwnerGoal extends Goal {
        private LivingEntity chosen;

        private DefendOwnerGoal() {
            setFlags(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            Player owner = owner();
            if (!idle() || !SquirrelGirlPower.DEFEND.equals(SquirrelGirlPower.order(owner))) {
                return false;
            }
            chosen = valid(owner.getLastHurtByMob(), owner) ? owner.getLastHurtByMob() : owner.getLastHurtMob();
            return valid(chosen, owner);
        }

        @Override
        public boolean canContinueToUse() {
            return false;
        }

        @Override
        public void start() {
            setTarget(chosen);
        }

        private boolean valid(LivingEntity target, Player owner) {
            // Never the owner, another squirrel, or anything more than 24 blocks from the owner.
            return target != null && target.isAlive() && target != owner && !(target instanceof SwarmSquirrel)
                    && target.distanceToSqr(owner) < 576.0;
        }
    }
}
