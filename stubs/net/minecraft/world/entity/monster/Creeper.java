// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Once ignited it swells each tick; at full swell it explodes (twice as hard when powered) and is removed. */
public class Creeper extends Monster {
    private static final int MAX_SWELL = 30;

    private int swell;
    private int swellDir = -1;
    private boolean ignited;
    private boolean powered;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    public int getSwellDir() {
        return swellDir;
    }

    public void ignite() {
        this.ignited = true;
    }

    @Override
    public void tick() {
        if (isAlive()) {
            if (ignited) {
                swellDir = 1;
            }
            swell = Math.max(0, swell + swellDir);
            if (swell >= MAX_SWELL) {
                swell = MAX_SWELL;
                // Minecraft also leaves a lingering cloud of the creeper's active effects when it
                // explodes; this stub only explodes and removes it.
                explodeCreeper();
            }
        }
        super.tick();
    }

    private void explodeCreeper() {
        if (!level().isClientSide) {
            level().explode(this, getX(), getY(), getZ(), explosionRadius * (powered ? 2.0F : 1.0F),
                    Level.ExplosionInteraction.MOB);
            discard();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("powered", powered);
        // No Fuse value is written here; Minecraft saves the fuse length under Fuse and reads it
        // back.
        tag.putBoolean("ignited", ignited);
        tag.putByte("ExplosionRadius", (byte) explosionRadius);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        powered = tag.getBoolean("powered");
        ignited = tag.getBoolean("ignited");
        if (tag.contains("ExplosionRadius")) {
            explosionRadius = tag.getByte("ExplosionRadius");
        }
    }
}
