// Stand-in for Ice and Fire (not served here): only what integrated_superheroes uses.
package com.iafenvoy.iceandfire.entity;

import com.iafenvoy.iceandfire.registry.IafEntities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A stone statue of a petrified creature: it remembers which entity type it was and its size. */
public class StoneStatueEntity extends LivingEntity {
    private String trappedEntityType = "";
    private float trappedWidth;
    private float trappedHeight;

    public StoneStatueEntity(EntityType<? extends StoneStatueEntity> type, Level level) {
        super(type, level);
    }

    /** A statue of this entity, in its level, not yet placed or added. */
    public static StoneStatueEntity buildStatueEntity(LivingEntity parent) {
        StoneStatueEntity statue = new StoneStatueEntity(IafEntities.STONE_STATUE.get(), parent.level());
        statue.trappedEntityType = String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(parent.getType()));
        statue.trappedWidth = parent.getBbWidth();
        statue.trappedHeight = parent.getBbHeight();
        return statue;
    }

    public String getTrappedEntityType() {
        return trappedEntityType;
    }

    public float getTrappedWidth() {
        return trappedWidth;
    }

    public float getTrappedHeight() {
        return trappedHeight;
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        trappedEntityType = tag.getString("TrappedEntityType");
        trappedWidth = tag.getFloat("TrappedWidth");
        trappedHeight = tag.getFloat("TrappedHeight");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("TrappedEntityType", trappedEntityType);
        tag.putFloat("TrappedWidth", trappedWidth);
        tag.putFloat("TrappedHeight", trappedHeight);
    }
}
