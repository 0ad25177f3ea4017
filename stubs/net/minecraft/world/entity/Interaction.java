// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

/** An invisible hitbox of a set width and height; with response on, interacting with it succeeds. */
public class Interaction extends Entity {
    private float width = 1.0F;
    private float height = 1.0F;
    private boolean response;

    public Interaction(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean getResponse() {
        return response;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("width", width);
        tag.putFloat("height", height);
        tag.putBoolean("response", response);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("width")) {
            width = tag.getFloat("width");
        }
        if (tag.contains("height")) {
            height = tag.getFloat("height");
        }
        response = tag.getBoolean("response");
    }
}
