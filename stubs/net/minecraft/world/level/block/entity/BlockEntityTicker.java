// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ticks a block entity of type T. The second tick takes any block entity and hands it on as T,
 * for callers that hold the block entity by its base type.
 */
@FunctionalInterface
public interface BlockEntityTicker<T> {
    void tick(Level level, BlockPos pos, BlockState state, T blockEntity);

    @SuppressWarnings("unchecked")
    default void tick(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        tick(level, pos, state, (T) blockEntity);
    }
}
