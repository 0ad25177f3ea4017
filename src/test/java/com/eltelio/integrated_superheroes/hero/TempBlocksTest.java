package com.eltelio.integrated_superheroes.hero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TempBlocksTest {
    @Test
    void iceOnAirIsRestoredWhenDue() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.createLevel(Level.OVERWORLD);
        BlockPos pos = new BlockPos(3, 64, 3);

        assertTrue(TempBlocks.place(level, null, pos, 2));
        assertEquals(Blocks.PACKED_ICE, level.getBlockState(pos).getBlock());

        server.tickServer(() -> true);
        TempBlocks.tick(level);
        assertEquals(Blocks.PACKED_ICE, level.getBlockState(pos).getBlock());
        server.tickServer(() -> true);
        TempBlocks.tick(level);
        assertTrue(level.getBlockState(pos).isAir());
    }
}
