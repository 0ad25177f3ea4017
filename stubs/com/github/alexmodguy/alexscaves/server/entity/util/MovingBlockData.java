// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One block carried by a moving block entity: its state, shape, offset and block entity data (may be null). */
public class MovingBlockData {
    private final BlockState state;
    private final VoxelShape shape;
    private final BlockPos offset;
    private final CompoundTag blockData;

    public MovingBlockData(BlockState state, VoxelShape shape, BlockPos offset, CompoundTag blockData) {
        this.state = state;
        this.shape = shape;
        this.offset = offset;
        this.blockData = blockData;
    }

    public BlockState getState() {
        return state;
    }

    public VoxelShape getShape() {
        return shape;
    }

    public BlockPos getOffset() {
        return offset;
    }

    public CompoundTag getBlockData() {
        return blockData;
    }
}
