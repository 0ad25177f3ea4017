// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.item;

import com.github.alexmodguy.alexscaves.server.entity.util.MovingBlockData;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** A group of metal blocks moved by magnets. */
public class MovingMetalBlockEntity extends AbstractMovingBlockEntity {
    public MovingMetalBlockEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * The tag form of a block group: a "Blocks" list with, for each block, its offset
     * ("X", "Y", "Z"), its state id ("State") and, when present, its block entity data ("BlockEntityTag").
     */
    public static CompoundTag createTagFromData(List<MovingBlockData> data) {
        ListTag blocks = new ListTag();
        for (MovingBlockData block : data) {
            CompoundTag entry = new CompoundTag();
            entry.putInt("X", block.getOffset().getX());
            entry.putInt("Y", block.getOffset().getY());
            entry.putInt("Z", block.getOffset().getZ());
            entry.putInt("State", Block.getId(block.getState()));
            if (block.getBlockData() != null) entry.put("BlockEntityTag", block.getBlockData());
            blocks.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Blocks", blocks);
        return tag;
    }
}
