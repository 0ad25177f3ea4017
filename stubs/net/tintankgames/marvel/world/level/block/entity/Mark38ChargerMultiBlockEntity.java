// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A part of the Large Suit Charger's frame; it knows where the main block is (ZERO until set). */
public class Mark38ChargerMultiBlockEntity extends BlockEntity {
    public BlockPos mainBlock = BlockPos.ZERO;

    public Mark38ChargerMultiBlockEntity(BlockPos pos, BlockState state) {
        super(MarvelBlockEntityTypes.MARK_38_CHARGER_PART.get(), pos, state);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("MainBlock", mainBlock.asLong());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        mainBlock = BlockPos.of(tag.getLong("MainBlock"));
    }
}
