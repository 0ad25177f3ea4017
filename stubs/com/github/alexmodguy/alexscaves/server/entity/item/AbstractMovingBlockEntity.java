// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An entity carrying a group of blocks (kept as a tag) that may not be placed back while its cooldown runs. */
public abstract class AbstractMovingBlockEntity extends Entity {
    private CompoundTag allBlockData = new CompoundTag();
    private int placementCooldown;

    protected AbstractMovingBlockEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setAllBlockData(CompoundTag tag) {
        this.allBlockData = tag;
    }

    public CompoundTag getAllBlockData() {
        return allBlockData;
    }

    public void setPlacementCooldown(int ticks) {
        this.placementCooldown = ticks;
    }

    public int getPlacementCooldown() {
        return placementCooldown;
    }

    @Override
    public void tick() {
        super.tick();
        if (placementCooldown > 0) placementCooldown--;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        allBlockData = tag.getCompound("BlockData");
        placementCooldown = tag.getInt("PlacementCooldown");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.put("BlockData", allBlockData);
        tag.putInt("PlacementCooldown", placementCooldown);
    }
}
