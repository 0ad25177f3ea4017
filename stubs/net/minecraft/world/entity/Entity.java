// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Plain entity state: id, UUID, level, position / motion / rotation, flags, tags, persistent data,
 * data attachments, passengers and removal. No collision or physics: move() just translates.
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected String stringUUID;
    private Level level;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public float walkDist;
    public float walkDistO;

    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean noPhysics;
    protected boolean wasTouchingWater;
    protected boolean wasInLava;
    public int tickCount;
    public float fallDistance;
    public int invulnerableTime;
    private int remainingFireTicks;
    private int portalCooldown;
    public PortalProcessor portalProcess;
    private int ticksFrozen;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean silent;
    private boolean invisible;
    private boolean glowingTag;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean swimming;
    private Pose pose = Pose.STANDING;
    private Component customName;
    private boolean customNameVisible;

    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private RemovalReason removalReason;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.NULL;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.stringUUID = uuid.toString();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    // ---- identity ----

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
        this.stringUUID = uuid.toString();
    }

    public String getStringUUID() {
        return stringUUID;
    }

    public String getScoreboardName() {
        return stringUUID;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- level membership and removal ----

    public void setLevelCallback(EntityInLevelCallback callback) {
        this.levelCallback = callback;
    }

    public boolean isAddedToLevel() {
        return levelCallback != EntityInLevelCallback.NULL;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        if (removalReason.shouldDestroy()) {
            stopRiding();
        }
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
        EntityInLevelCallback callback = levelCallback;
        levelCallback = EntityInLevelCallback.NULL;
        callback.onRemove(reason);
    }

    public void unsetRemoved() {
        removalReason = null;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public boolean shouldBeSaved() {
        // Vanilla also keeps a vehicle ridden by exactly one player out of the chunk save, since
        // it is saved with that player; here such a vehicle is still saved.
        return (removalReason == null || removalReason.shouldSave()) && !isPassenger();
    }

    public boolean canChangeDimensions(Level from, Level to) {
        return isAlive();
    }

    /** Moves this entity (same instance) into the transition's level at its position. */
    public Entity changeDimension(DimensionTransition transition) {
        // Vanilla instead creates a new entity in the destination, copies this one's state into
        // it, removes this one and returns the copy; here callers keep the same object.
        ServerLevel destination = transition.newLevel();
        if (destination != level) {
            EntityInLevelCallback callback = levelCallback;
            levelCallback = EntityInLevelCallback.NULL;
            callback.onRemove(RemovalReason.CHANGED_DIMENSION);
            ejectPassengers();
            stopRiding();
            this.level = destination;
            moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
            setDeltaMovement(transition.speed());
            destination.addDuringTeleport(this);
        } else {
            moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
            setDeltaMovement(transition.speed());
        }
        transition.postDimensionTransition().onTransition(this);
        return this;
    }

    // ---- ticking ----

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        walkDistO = walkDist;
        xRotO = xRot;
        yRotO = yRot;
        setOldPos();
        tickCount++;
        // In water while the block at its feet holds water.
        wasTouchingWater = level.getBlockState(blockPosition()).getFluidState().is(net.minecraft.world.level.material.Fluids.WATER);
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        if (portalCooldown > 0) {
            portalCooldown--;
        }
        // The count is lowered before the every-20 check, so from 40 fire ticks this entity is
        // hurt once, on reaching 20. Vanilla checks first and then lowers it, which hurts at 40
        // and at 20. Vanilla also skips the damage in lava and takes 4 ticks off a fire-immune
        // entity each tick.
        if (!level.isClientSide && remainingFireTicks > 0 && !fireImmune() && remainingFireTicks % 20 == 0) {
            hurt(damageSources().onFire(), 1.0F);
        }
    }

    public void setOldPos() {
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
    }

    public void setOldPosAndRot() {
        setOldPos();
        yRotO = yRot;
        xRotO = xRot;
    }

    // ---- position ----

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getX(double scale) {
        return x + getBbWidth() * scale;
    }

    public double getY(double scale) {
        return y + getBbHeight() * scale;
    }

    public double getZ(double scale) {
        return z + getBbWidth() * scale;
    }

    public double getRandomX(double scale) {
        return getX((2.0 * random.nextDouble() - 1.0) * scale);
    }

    public double getRandomY() {
        return getY(random.nextDouble());
    }

    public double getRandomZ(double scale) {
        return getZ((2.0 * random.nextDouble() - 1.0) * scale);
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public BlockPos getOnPos() {
        return BlockPos.containing(x, y - 0.2, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        levelCallback.onMove();
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setPosRaw(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setOldPos();
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
    }

    public void moveTo(Vec3 pos, float yRot, float xRot) {
        moveTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        absMoveTo(x, y, z);
        setYRot(yRot % 360.0F);
        setXRot(Math.max(-90.0F, Math.min(90.0F, xRot)) % 360.0F);
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public void absMoveTo(double x, double y, double z) {
        setPos(x, y, z);
        setOldPos();
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void copyPosition(Entity other) {
        moveTo(other.getX(), other.getY(), other.getZ(), other.getYRot(), other.getXRot());
    }

    /** No collision: the entity is translated by the movement. */
    public void move(MoverType type, Vec3 movement) {
        // The mover type and noPhysics are ignored, and onGround, the collision flags and
        // fallDistance are never updated, whereas vanilla's move sets them from the collision
        // result.
        if (movement.lengthSqr() > 0.0) {
            setPos(x + movement.x, y + movement.y, z + movement.z);
            walkDist += (float) movement.horizontalDistance() * 0.6F;
        }
    }

    public float maxUpStep() {
        return 0.0F;
    }

    // ---- motion ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 motion) {
        setDeltaMovement(deltaMovement.add(motion));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public void push(Vec3 motion) {
        push(motion.x, motion.y, motion.z);
    }

    public void markHurt() {
        hurtMarked = true;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    // ---- rotation and view ----

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            // Unlike vanilla, which stores any finite pitch as given, this clamps it: setXRot(120)
            // stores 90 here and 120 in vanilla, and setXRot(-400) stores -40 here.
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
        }
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick;
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? xRot : xRotO + (xRot - xRotO) * partialTick;
    }

    /** Applies mouse movement to the rotation (0.15 degrees per unit). */
    public void turn(double yRotDelta, double xRotDelta) {
        float dx = (float) xRotDelta * 0.15F;
        float dy = (float) yRotDelta * 0.15F;
        setXRot(getXRot() + dx);
        setYRot(getYRot() + dy);
        xRotO = Math.max(-90.0F, Math.min(90.0F, xRotO + dx));
        yRotO += dy;
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    public Vec3 getForward() {
        return Vec3.directionFromRotation(0.0F, getYRot());
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public Vec3 getEyePosition(float partialTick) {
        double ex = xo + (x - xo) * partialTick;
        double ey = yo + (y - yo) * partialTick + getEyeHeight();
        double ez = zo + (z - zo) * partialTick;
        return new Vec3(ex, ey, ez);
    }

    /** The first block along the look within the distance, or a miss at the ray's far end. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 end = eye.add(getViewVector(partialTick).scale(distance));
        return level().clip(new net.minecraft.world.level.ClipContext(eye, end, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                hitFluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    // ---- size ----

    public float getBbWidth() {
        // The width and height always come from the type; vanilla reads them from the current
        // dimensions, which pose and refreshDimensions can change, for example for a crouching or
        // sleeping player.
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public void refreshDimensions() {
    }

    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        return Vec3.ZERO;
    }

    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position().add(0.0, getBbHeight(), 0.0);
    }

    // ---- distances ----

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean closerThan(Entity other, double distance) {
        return distanceToSqr(other) < distance * distance;
    }

    // ---- flags ----

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only GENERIC_KILL gets past the invulnerable flag here. Vanilla uses the
        // bypasses-invulnerability tag, which also covers falling out of the world, and also makes
        // fire-immune entities ignore fire damage.
        return isRemoved() || invulnerable && !source.is(DamageTypes.GENERIC_KILL) && !source.isCreativePlayer();
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisibleTo(Player player) {
        // Vanilla also lets a player on the same team see the entity when that team can see
        // friendly invisibles; here only spectators can see it.
        return isInvisible() && !player.isSpectator();
    }

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public boolean isCurrentlyGlowing() {
        return glowingTag;
    }

    public int getTeamColor() {
        PlayerTeam team = getTeam();
        return team != null ? team.getColorValue() : 0xFFFFFF;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSteppingCarefully() {
        return isShiftKeyDown();
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isVisuallySwimming() {
        return pose == Pose.SWIMMING;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isInLava() {
        // wasInLava is never set in this class, so this stays false unless a subclass sets it;
        // vanilla updates lava contact every tick.
        return wasInLava;
    }

    public boolean isUnderWater() {
        // Vanilla also needs the eyes to be in water, so an entity wading with its head above the
        // surface counts as under water here but not in vanilla.
        return wasTouchingWater;
    }

    public boolean isInWaterOrRain() {
        // Rain and bubble columns are ignored here; vanilla also counts rain at the entity's
        // position, and for isInWaterRainOrBubble also bubble columns.
        return isInWater();
    }

    public boolean isInWaterRainOrBubble() {
        return isInWater();
    }

    /** No fluid simulation: the entity is never submerged in a fluid. */
    public double getFluidHeight(TagKey<Fluid> fluid) {
        return 0.0;
    }

    public boolean isEyeInFluidType(FluidType type) {
        return false;
    }

    public boolean canSpawnSprintParticle() {
        return isSprinting() && !isInWater() && !isSpectator() && !isCrouching() && !isInLava() && isAlive();
    }

    // ---- fire, freezing, portals ----

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks((int) Math.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            setRemainingFireTicks(ticks);
        }
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public boolean displayFireAnimation() {
        return isOnFire() && !isSpectator();
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        this.ticksFrozen = ticks;
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public boolean isFullyFrozen() {
        return ticksFrozen >= getTicksRequiredToFreeze();
    }

    public float getPercentFrozen() {
        return Math.min(ticksFrozen, getTicksRequiredToFreeze()) / (float) getTicksRequiredToFreeze();
    }

    public void setPortalCooldown() {
        this.portalCooldown = 300;
    }

    public void setPortalCooldown(int cooldown) {
        this.portalCooldown = cooldown;
    }

    public int getPortalCooldown() {
        return portalCooldown;
    }

    public boolean isOnPortalCooldown() {
        return portalCooldown > 0;
    }

    // ---- damage ----

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return false;
        }
        markHurt();
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean skipAttackInteraction(Entity attacker) {
        return false;
    }

    // ---- names and teams ----

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        // Vanilla decorates this name with the team's prefix, suffix and color and adds a hover
        // event; here it is the plain name.
        return getName();
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public PlayerTeam getTeam() {
        return level.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public boolean isAlliedTo(Entity other) {
        PlayerTeam team = getTeam();
        return team != null && team == other.getTeam();
    }

    public boolean isAlliedTo(PlayerTeam other) {
        PlayerTeam team = getTeam();
        return team != null && team == other;
    }

    // ---- tags, persistent data, attachments ----

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    /** NeoForge's per-entity custom data, saved under "NeoForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        // Attachments live only in memory: saveWithoutId and load never touch them, whereas
        // NeoForge saves serializable attachments along with the entity.
        return (T) attachments.computeIfAbsent(type, t -> t.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    public <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }

    // ---- passengers ----

    public List<Entity> getPassengers() {
        return Collections.unmodifiableList(passengers);
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.isPassenger()) {
            root = root.getVehicle();
        }
        return root;
    }

    public Iterable<Entity> getIndirectPassengers() {
        List<Entity> all = new ArrayList<>();
        for (Entity passenger : passengers) {
            all.add(passenger);
            passenger.getIndirectPassengers().forEach(all::add);
        }
        return all;
    }

    public boolean hasIndirectPassenger(Entity entity) {
        for (Entity passenger : getIndirectPassengers()) {
            if (passenger == entity) {
                return true;
            }
        }
        return false;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return getRootVehicle() == other.getRootVehicle();
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this || vehicle.getRootVehicle() == this) {
            return false;
        }
        if (!force && !vehicle.canAddPassenger(this)) {
            return false;
        }
        if (isPassenger()) {
            stopRiding();
        }
        setPose(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        return true;
    }

    public void stopRiding() {
        removeVehicle();
    }

    public void removeVehicle() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.stopRiding();
        }
    }

    protected void addPassenger(Entity passenger) {
        passengers.add(passenger);
    }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    public void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    protected void positionRider(Entity passenger, MoveFunction move) {
        // Vanilla only places an entity that is a passenger of this one; here any entity passed in
        // is moved.
        Vec3 at = getPassengerRidingPosition(passenger);
        Vec3 attach = passenger.getVehicleAttachmentPoint(this);
        move.accept(passenger, at.x - attach.x, at.y - attach.y, at.z - attach.z);
    }

    // ---- sounds and drops ----

    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    /**
     * Both playSound overloads do nothing here; vanilla plays the sound at the entity's position
     * unless the entity is silent.
     */
    public void playSound(SoundEvent sound) {
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // ---- saving ----

    public String getEncodeId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return type.canSerialize() && id != null ? id.toString() : null;
    }

    public boolean save(CompoundTag tag) {
        return !isPassenger() && saveAsPassenger(tag);
    }

    public boolean saveAsPassenger(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) {
            return false;
        }
        String id = getEncodeId();
        if (id == null) {
            return false;
        }
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(x, y, z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(net.minecraft.nbt.FloatTag.valueOf(yRot));
        rotation.add(net.minecraft.nbt.FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putInt("PortalCooldown", portalCooldown);
        tag.putUUID("UUID", uuid);
        if (customName != null) {
            // The name is saved as plain text and loaded back as a literal, so colors and other
            // formatting are lost; vanilla saves the component as JSON.
            tag.putString("CustomName", customName.getString());
        }
        if (customNameVisible) {
            tag.putBoolean("CustomNameVisible", true);
        }
        if (silent) {
            tag.putBoolean("Silent", true);
        }
        if (noGravity) {
            tag.putBoolean("NoGravity", true);
        }
        if (glowingTag) {
            tag.putBoolean("Glowing", true);
        }
        if (ticksFrozen > 0) {
            tag.putInt("TicksFrozen", ticksFrozen);
        }
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) {
                list.add(StringTag.valueOf(t));
            }
            tag.put("Tags", list);
        }
        addAdditionalSaveData(tag);
        if (isVehicle()) {
            ListTag riders = new ListTag();
            for (Entity passenger : passengers) {
                CompoundTag rider = new CompoundTag();
                if (passenger.saveAsPassenger(rider)) {
                    riders.add(rider);
                }
            }
            if (!riders.isEmpty()) {
                tag.put("Passengers", riders);
            }
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (pos.size() == 3) {
            setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
            setOldPos();
        }
        if (motion.size() == 3) {
            // Vanilla zeroes any motion component whose size is above 10 when loading, so a saved
            // x motion of 12 loads as 0 there but as 12 here.
            setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        }
        if (rotation.size() == 2) {
            setYRot(rotation.getFloat(0));
            setXRot(rotation.getFloat(1));
            yRotO = getYRot();
            xRotO = getXRot();
        }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        portalCooldown = tag.getInt("PortalCooldown");
        if (tag.hasUUID("UUID")) {
            setUUID(tag.getUUID("UUID"));
        }
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        glowingTag = tag.getBoolean("Glowing");
        ticksFrozen = tag.getInt("TicksFrozen");
        persistentData = tag.contains("NeoForgeData") ? tag.getCompound("NeoForgeData").copy() : null;
        tags.clear();
        ListTag list = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            tags.add(list.getString(i));
        }
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(net.minecraft.nbt.DoubleTag.valueOf(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    /** Places a passenger at a computed position (used by positionRider). */
    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
