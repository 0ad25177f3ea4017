// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The block state that stood at a position before a change (used by block place events). */
public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockSnapshot(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public static BlockSnapshot create(Level level, BlockPos pos) {
        return new BlockSnapshot(level, pos, level.getBlockState(pos));
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /** The state now at the position. */
    public BlockState getCurrentState() {
        return level.getBlockState(pos);
    }
}
