// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.tintankgames.marvel.world.level.block.entity.Mark38ChargerBlockEntity;
import net.tintankgames.marvel.world.level.block.entity.Mark38ChargerMultiBlockEntity;
import net.tintankgames.marvel.world.level.block.entity.MarvelBlockEntityTypes;

/**
 * The Large Suit Charger (Mark 38 dock): a main block facing a horizontal direction, with part
 * blocks filling the rest of its frame; each part points back to the main block.
 */
public class Mark38ChargerBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public Mark38ChargerBlock(Properties properties) {
        super(properties);
    }

    /** The frame beyond the main block: the two blocks above it. */
    public static BlockPos[] getExtraPlacementPositions(BlockPos pos, BlockState state) {
        return new BlockPos[] {pos.above(), pos.above(2)};
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.isClientSide) {
            return;
        }
        for (BlockPos part : getExtraPlacementPositions(pos, state)) {
            level.setBlock(part, MarvelBlocks.MARK_38_CHARGER_PART.get().defaultBlockState(), 3);
            if (level.getBlockEntity(part) instanceof Mark38ChargerMultiBlockEntity multi) {
                multi.mainBlock = pos;
                multi.setChanged();
            }
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Mark38ChargerBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == MarvelBlockEntityTypes.MARK_38_CHARGER.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<Mark38ChargerBlockEntity>) Mark38ChargerBlockEntity::tick
                : null;
    }
}
