// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.item;

import com.github.alexmodguy.alexscaves.server.entity.ACEntityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** A lump of volcanic rock thrown by its owner, growing up to its maximum scale. */
public class TephraEntity extends Projectile {
    private float maxScale = 1.0F;

    public TephraEntity(EntityType<? extends TephraEntity> type, Level level) {
        super(type, level);
    }

    /** Thrown by the owner, starting at its eyes. */
    public TephraEntity(Level level, LivingEntity owner) {
        this(ACEntityRegistry.TEPHRA.get(), level);
        setOwner(owner);
        setPos(owner.getEyePosition());
    }

    public void setMaxScale(float scale) {
        this.maxScale = scale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        maxScale = tag.getFloat("MaxScale");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("MaxScale", maxScale);
    }
}
