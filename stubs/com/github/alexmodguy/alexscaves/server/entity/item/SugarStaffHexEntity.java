// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A hex circle cast by its owner; it lasts its lifespan in ticks, then is gone. */
public class SugarStaffHexEntity extends Entity {
    private LivingEntity owner;
    private int lifespan = 100;
    private float hexScale = 1.0F;

    public SugarStaffHexEntity(EntityType<? extends SugarStaffHexEntity> type, Level level) {
        super(type, level);
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public void setLifespan(int ticks) {
        this.lifespan = ticks;
    }

    public int getLifespan() {
        return lifespan;
    }

    public void setHexScale(float scale) {
        this.hexScale = scale;
    }

    public float getHexScale() {
        return hexScale;
    }

    @Override
    public void tick() {
        super.tick();
        // Only counts the lifespan down and removes the hex on the server. This stub applies
        // nothing to entities inside the hex, unlike Alex's Caves, where the hex acts on them.
        if (!level().isClientSide && --lifespan <= 0) discard();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        lifespan = tag.getInt("Lifespan");
        hexScale = tag.getFloat("HexScale");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifespan", lifespan);
        tag.putFloat("HexScale", hexScale);
    }
}
