// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A display entity: it shows something and does nothing else. */
public abstract class Display extends Entity {
    private int posRotInterpolationDuration;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    private void setPosRotInterpolationDuration(int duration) {
        this.posRotInterpolationDuration = duration;
    }

    private int getPosRotInterpolationDuration() {
        return posRotInterpolationDuration;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only teleport_duration is saved; vanilla also saves the transformation, billboard,
        // brightness and other display settings, and ItemDisplay saves its item.
        tag.putInt("teleport_duration", getPosRotInterpolationDuration());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setPosRotInterpolationDuration(tag.getInt("teleport_duration"));
    }

    public static class ItemDisplay extends Display {
        private ItemStack itemStack = ItemStack.EMPTY;

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        private void setItemStack(ItemStack stack) {
            this.itemStack = stack;
        }
    }

    public static class BlockDisplay extends Display {
        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }
    }

    public static class TextDisplay extends Display {
        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }
    }
}
