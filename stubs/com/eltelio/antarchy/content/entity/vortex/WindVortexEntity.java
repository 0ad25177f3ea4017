// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.vortex;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A wind vortex: a column of the given height and radius along its axis. Each tick it drifts by
 * its motion and pushes the living entities inside it, upward in UPWARD mode or along its motion
 * in FORWARD mode; it dies down when its duration ends.
 */
public class WindVortexEntity extends Entity {
    public enum VortexMode {
        UPWARD,
        FORWARD
    }

    private VortexMode mode = VortexMode.FORWARD;
    private Direction axis = Direction.UP;
    private float height = 3.0F;
    private float radius = 1.5F;
    private int durationTicks = 60;
    private LivingEntity owner;
    private boolean fromStormItem;

    public WindVortexEntity(EntityType<? extends WindVortexEntity> type, Level level) {
        super(type, level);
    }

    /** A vortex at the position moving by the motion each tick; not yet added. */
    public static WindVortexEntity create(ServerLevel level, EntityType<WindVortexEntity> type, Vec3 position, Vec3 motion,
            LivingEntity owner, boolean fromStormItem) {
        WindVortexEntity vortex = new WindVortexEntity(type, level);
        vortex.setPos(position);
        vortex.setDeltaMovement(motion);
        vortex.owner = owner;
        vortex.fromStormItem = fromStormItem;
        return vortex;
    }

    public void setMode(VortexMode mode) {
        this.mode = mode;
    }

    public VortexMode getMode() {
        return mode;
    }

    public void setAxis(Direction axis) {
        this.axis = axis;
    }

    public Direction getAxis() {
        return axis;
    }

    public void setVortexSize(float height, float radius) {
        this.height = height;
        this.radius = radius;
    }

    public float getVortexHeight() {
        return height;
    }

    public float getVortexRadius() {
        return radius;
    }

    public void setVortexDurationTicks(int ticks) {
        this.durationTicks = ticks;
    }

    public int getVortexDurationTicks() {
        return durationTicks;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public boolean isFromStormItem() {
        return fromStormItem;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        Vec3 motion = getDeltaMovement();
        setPos(position().add(motion));
        Vec3 base = position();
        Vec3 top = base.add(axis.getStepX() * height, axis.getStepY() * height, axis.getStepZ() * height);
        AABB column = new AABB(base, top).inflate(radius);
        Vec3 push = mode == VortexMode.UPWARD ? new Vec3(0.0, 0.6, 0.0) : motion.normalize().scale(0.8);
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, column, LivingEntity::isAlive)) {
            living.setDeltaMovement(living.getDeltaMovement().add(push));
        }
        if (--durationTicks <= 0) discard();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        durationTicks = tag.getInt("Duration");
        height = tag.getFloat("Height");
        radius = tag.getFloat("Radius");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Duration", durationTicks);
        tag.putFloat("Height", height);
        tag.putFloat("Radius", radius);
    }
}
