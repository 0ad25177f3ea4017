// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A 16-wide column of sections from the level's bottom to its top, plus its block entities. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    private final int minSection;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.minSection = SectionPos.blockToSectionCoord(level.getMinBuildHeight());
        int count = SectionPos.blockToSectionCoord(level.getMaxBuildHeight() - 1) - minSection + 1;
        this.sections = new LevelChunkSection[count];
        for (int i = 0; i < count; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public int getSectionIndex(int blockY) {
        return SectionPos.blockToSectionCoord(blockY) - minSection;
    }

    public int getSectionYFromSectionIndex(int index) {
        return index + minSection;
    }

    public BlockState getBlockState(BlockPos pos) {
        int index = getSectionIndex(pos.getY());
        if (index < 0 || index >= sections.length) {
            return Blocks.AIR.defaultBlockState();
        }
        return sections[index].getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    /** Sets the state and returns the old one (air outside the height range, where nothing is set). */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        int index = getSectionIndex(pos.getY());
        if (index < 0 || index >= sections.length) {
            return Blocks.AIR.defaultBlockState();
        }
        // Unlike Minecraft, which returns null for an unchanged state and also updates heightmaps
        // and block entities, this stub only writes the section.
        return sections[index].setBlockState(pos.getX(), pos.getY(), pos.getZ(), state);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(level);
        blockEntity.clearRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) {
            old.setRemoved();
        }
    }
}
