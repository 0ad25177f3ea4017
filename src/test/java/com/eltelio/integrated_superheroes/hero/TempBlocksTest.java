/*
 * Tests TempBlocks, which puts packed ice in a spot for a limited time and later gives back the
 * block it replaced. Three ways of ending the ice are checked: the level tick once it is due, a
 * player breaking it, and the server stopping. The last test builds its own server and, in its
 * finally block, points ServerLifecycleHooks back at the shared host so later tests run against
 * the right server.
 */
package com.eltelio.integrated_superheroes.hero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelio.integrated_superheroes.ModHost;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;

class TempBlocksTest {
    @Test
    void iceOnAirIsRestoredByTheLevelTickOnceDue() {
        ServerLevel level = ModHost.level();
        BlockPos pos = new BlockPos(3, 64, -50);

        // Placed with no player and a lifetime of 2: the ice is still there after one tick and has
        // turned back into air by three ticks in total.
        assertTrue(TempBlocks.place(level, null, pos, 2));
        assertEquals(Blocks.PACKED_ICE, level.getBlockState(pos).getBlock());
        ModHost.tick(1);
        assertEquals(Blocks.PACKED_ICE, level.getBlockState(pos).getBlock());
        ModHost.tick(2);
        assertTrue(level.getBlockState(pos).isAir());
    }

    @Test
    void breakingTheIceGivesBackTheWaterItFroze() {
        ServerPlayer player = ModHost.newPlayer();
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
        // The ice here replaces water rather than air, and a lifetime of 200 keeps it from
        // expiring during the test.
        assertTrue(TempBlocks.place(level, player, pos, 200));

        // destroyBlock reports false, and the spot holds water again, so breaking the ice gives
        // back what it froze instead of leaving air or dropping ice.
        assertFalse(player.gameMode.destroyBlock(pos));
        assertEquals(Blocks.WATER, level.getBlockState(pos).getBlock());
    }

    @Test
    void iceStillPlacedWhenTheServerStopsIsPutBackBeforeTheWorldIsSaved() {
        // A server of its own, so stopping it doesn't stop the shared host used by every other
        // test.
        MinecraftServer server = new MinecraftServer();
        try {
            ServerLevel level = server.createLevel(Level.OVERWORLD);
            BlockPos pos = new BlockPos(3, 64, -60);
            assertTrue(TempBlocks.place(level, null, pos, 200));

            server.stopServer();

            assertTrue(level.getBlockState(pos).isAir());
        } finally {
            // Restored even if an assert fails, since later tests take the current server from
            // ServerLifecycleHooks.
            ServerLifecycleHooks.setCurrentServer(ModHost.host().server());
        }
    }
}
