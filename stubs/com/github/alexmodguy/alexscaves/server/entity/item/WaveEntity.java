// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.item;

import com.github.alexmodguy.alexscaves.server.entity.ACEntityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A water wave sent by its owner; it lasts its lifespan in ticks, then is gone. */
public class WaveEntity extends Entity {
    private LivingEntity owner;
    private int lifespan = 20;
    private float waveScale = 1.0F;

    public WaveEntity(EntityType<? extends WaveEntity> type, Level level) {
        super(type, level);
    }

    public WaveEntity(Level level, LivingEntity owner) {
        this(ACEntityRegistry.WAVE.get(), level);
        this.owner = owner;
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

    public void setWaveScale(float scale) {
        this.waveScale = scale;
    }

    public float getWaveScale() {
        return waveScale;
    }

    @Override
    public void tick() {
        super.tick();
        // Only counts the lifespan down and removes the wave on the server. This stub neither
        // moves the wave nor pushes anything, unlike Alex's Caves, where the wave travels and
        // knocks entities back.
        if (!level().isClientSide && --lifespan <= 0) discard();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        lifespan = tag.getInt("Lifespan");
        waveScale = tag.getFloat("WaveScale");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifespan", lifespan);
        tag.putFloat("WaveScale", waveScale);
    }
}
