// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** An item's free-form NBT; copies on the way in and out, like an immutable value. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag tag = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(tag);
        stack.set(type, tag.isEmpty() ? null : new CustomData(tag));
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    /** The stored tag itself; callers must not change it. */
    public CompoundTag getUnsafe() {
        return tag;
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomData other && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
