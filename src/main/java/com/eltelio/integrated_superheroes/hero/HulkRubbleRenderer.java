package com.eltelio.integrated_superheroes.hero;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Client side of Hulk's rampage: flings block debris and dust out of every position he broke.
 * Higher rage tiers throw more chunks, faster and higher.
 */
public final class HulkRubbleRenderer {
    /** Cap on debris particles per payload, so a big crater cannot flood the particle engine. */
    private static final int MAX_PARTICLES = 600;

    private HulkRubbleRenderer() {
    }

    public static void add(List<BlockPos> blocks, int tier) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || blocks.isEmpty()) {
            return;
        }
        RandomSource rnd = level.getRandom();
        // CALM throws 2 chunks a block and UNSTOPPABLE 8; the per-payload cap splits evenly over
        // the blocks, so a wide smash throws fewer chunks from each.
        int perBlock = Math.max(1, Math.min(2 + tier * 2, MAX_PARTICLES / blocks.size()));
        double speed = 0.15 + tier * 0.1;
        for (BlockPos pos : blocks) {
            // The payload usually arrives before the block update, so the broken block is often
            // still there to take its look from. Otherwise the ground beneath, or plain stone.
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                state = level.getBlockState(pos.below());
            }
            if (state.isAir()) {
                state = Blocks.STONE.defaultBlockState();
            }
            BlockParticleOption debris = new BlockParticleOption(ParticleTypes.BLOCK, state);
            for (int i = 0; i < perBlock; i++) {
                level.addParticle(debris,
                        pos.getX() + rnd.nextDouble(), pos.getY() + rnd.nextDouble(), pos.getZ() + rnd.nextDouble(),
                        (rnd.nextDouble() - 0.5) * speed * 2, rnd.nextDouble() * speed * 2, (rnd.nextDouble() - 0.5) * speed * 2);
            }
            // One dust puff per block from FURIOUS up.
            if (tier >= HulkRampage.FURIOUS) {
                level.addParticle(ParticleTypes.POOF, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        0.0, 0.05, 0.0);
            }
        }
    }
}
