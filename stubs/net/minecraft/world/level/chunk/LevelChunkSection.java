// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A 16x16x16 cube of block states, indexed x fastest, then z, then y; all air until a block is set. */
public class LevelChunkSection {
    private BlockState[] states;
    private int nonAirCount;
    private int randomTickingCount;

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states == null ? null : states[index(x, y, z)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Sets the state at local coordinates and returns the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) {
            if (state.isAir()) {
                return Blocks.AIR.defaultBlockState();
            }
            states = new BlockState[4096];
        }
        int index = index(x, y, z);
        BlockState old = states[index] == null ? Blocks.AIR.defaultBlockState() : states[index];
        states[index] = state;
        if (!old.isAir()) nonAirCount--;
        if (!state.isAir()) nonAirCount++;
        if (old.isRandomlyTicking()) randomTickingCount--;
        if (state.isRandomlyTicking()) randomTickingCount++;
        return old;
    }

    public boolean hasOnlyAir() {
        return nonAirCount == 0;
    }

    public boolean isRandomlyTicking() {
        return randomTickingCount > 0;
    }

    /** Whether some state in the section passes the test (air counts when the section has air). */
    public boolean maybeHas(Predicate<BlockState> test) {
        if (states == null || nonAirCount < 4096) {
            if (test.test(Blocks.AIR.defaultBlockState())) return true;
        }
        if (states != null) {
            for (BlockState state : states) {
                if (state != null && test.test(state)) return true;
            }
        }
        return false;
    }
}
