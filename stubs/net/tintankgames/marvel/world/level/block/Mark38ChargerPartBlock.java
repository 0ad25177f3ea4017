// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.tintankgames.marvel.world.level.block.entity.Mark38ChargerMultiBlockEntity;

/** A part of the Large Suit Charger's frame. */
public class Mark38ChargerPartBlock extends Block implements EntityBlock {
    public Mark38ChargerPartBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Mark38ChargerMultiBlockEntity(pos, state);
    }
}
