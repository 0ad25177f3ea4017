// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.portal;

import com.eltelio.antarchy.content.AntarchyObjects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A tear in space; it closes when its lifetime runs out. */
public class DimensionalTearEntity extends Entity {
    private int lifetime = 200;

    public DimensionalTearEntity(EntityType<? extends DimensionalTearEntity> type, Level level) {
        super(type, level);
    }

    /** A purely visual tear at the centre, facing the yaw, lasting the given ticks; not yet added. */
    public static DimensionalTearEntity createGauntletVisual(ServerLevel level, Vec3 center, float yaw, int lifetimeTicks) {
        DimensionalTearEntity tear = new DimensionalTearEntity(AntarchyObjects.DIMENSIONAL_TEAR.get(), level);
        tear.setPos(center);
        tear.setYRot(yaw);
        tear.lifetime = lifetimeTicks;
        return tear;
    }

    public int getLifetime() {
        return lifetime;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && --lifetime <= 0) discard();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        lifetime = tag.getInt("Lifetime");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifetime", lifetime);
    }
}
