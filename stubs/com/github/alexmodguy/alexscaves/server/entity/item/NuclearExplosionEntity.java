// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A nuclear blast of a given size; with no griefing it leaves blocks alone. */
public class NuclearExplosionEntity extends Entity {
    private float size = 1.0F;
    private boolean noGriefing;

    public NuclearExplosionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    public void setNoGriefing(boolean noGriefing) {
        this.noGriefing = noGriefing;
    }

    public boolean isNoGriefing() {
        return noGriefing;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        size = tag.getFloat("Size");
        noGriefing = tag.getBoolean("NoGriefing");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Size", size);
        tag.putBoolean("NoGriefing", noGriefing);
    }
}
