// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.tintankgames.marvel.world.item.EnergySuitItem;

/** The suit charger's contents: four suit pieces, each charged a little every tick until full. */
public class SuitChargerBlockEntity extends BlockEntity {
    public static final int SIZE = 4;
    /** Percent of charge added to each piece per tick. */
    public static final float CHARGE_PER_TICK = 0.1F;

    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(SIZE, ItemStack.EMPTY));

    public SuitChargerBlockEntity(BlockPos pos, BlockState state) {
        super(MarvelBlockEntityTypes.SUIT_CHARGER.get(), pos, state);
    }

    /** The held pieces, by slot; empty slots hold ItemStack.EMPTY. */
    public List<ItemStack> items() {
        return items;
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SuitChargerBlockEntity be) {
        boolean changed = false;
        for (ItemStack stack : be.items) {
            if (stack.getItem() instanceof EnergySuitItem && EnergySuitItem.getEnergy(stack) < 100.0F) {
                EnergySuitItem.addEnergy(stack, CHARGE_PER_TICK);
                changed = true;
            }
        }
        if (changed) {
            be.setChanged();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        for (int i = 0; i < SIZE; i++) {
            if (!items.get(i).isEmpty()) {
                tag.put("Item" + i, items.get(i).save(registries));
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        for (int i = 0; i < SIZE; i++) {
            items.set(i, ItemStack.parseOptional(registries, tag.getCompound("Item" + i)));
        }
    }
}
