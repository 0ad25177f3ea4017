package com.eltelio.integrated_superheroes.hero;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Gradual chewing through a connected group of blocks of one kind: each block cracks over time
 * and then breaks, and its same-kind neighbours are queued breadth-first up to a limit.
 */
public final class HeroGnaw {

    /** Result of one {@link #tick}. */
    public enum Step { CHEWING, BROKE, DONE }

    private final Block block;
    private final Deque<BlockPos> queue = new ArrayDeque<>();
    /**
     * Holds every position ever offered to the queue, matching or not, so a position is considered
     * at most once per gnaw.
     */
    private final Set<BlockPos> seen = new HashSet<>();
    /**
     * Crack overlays are keyed by this id, so clearing with -1 must use the same id.
     */
    private final int crackId;
    private BlockPos current;
    private float progress;
    private int broken;

    private HeroGnaw(Block block, BlockPos start, int crackId) {
        this.block = block;
        this.crackId = crackId;
        this.queue.add(start);
        this.seen.add(start);
    }

    /** Starts on the block the player is looking at, when it is gnawable and {@code allowed} accepts it. */
    public static HeroGnaw aim(ServerPlayer player, double range, Predicate<BlockState> allowed, int crackId) {
        Vec3 eye = player.getEyePosition();
        // OUTLINE lets the ray stop on blocks that have a selection shape but no collision shape.
        BlockHitResult hit = player.level().clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(range)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() == HitResult.Type.MISS) {
            return null;
        }
        BlockPos pos = hit.getBlockPos();
        BlockState state = player.level().getBlockState(pos);
        if (!gnawable(player.serverLevel(), pos, state) || !allowed.test(state)) {
            return null;
        }
        player.serverLevel().sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.1,
                pos.getZ() + 0.5, 6, 0.3, 0.1, 0.3, 0.0);
        return new HeroGnaw(state.getBlock(), pos.immutable(), crackId);
    }

    /** Whether a block can be chewed at all: not air, no fluid, breakable and not wither-immune. */
    public static boolean gnawable(ServerLevel level, BlockPos pos, BlockState state) {
        // A negative destroy speed marks an unbreakable block.
        return !state.isAir() && state.getFluidState().isEmpty() && state.getDestroySpeed(level, pos) >= 0
                && !state.is(BlockTags.WITHER_IMMUNE);
    }

    /** The block currently chewed, or the next queued one. */
    public BlockPos target() {
        return current != null ? current : queue.peek();
    }

    public void stop(ServerLevel level) {
        if (current != null) {
            level.destroyBlockProgress(crackId, current, -1);
        }
    }

    /**
     * Advances the chewing of the current block by the amount {@code chewers} reports for it,
     * breaking it once the progress is full and queueing its same-kind neighbours.
     */
    public Step tick(ServerPlayer player, ToLongFunction<Vec3> chewers, double ticksPerHardness,
                     boolean drops, int max) {
        ServerLevel level = player.serverLevel();
        // Queued positions that have changed kind or become ungnawable since queueing are skipped;
        // DONE comes only once the queue is empty.
        while (current == null) {
            BlockPos next = queue.poll();
            if (next == null) {
                return Step.DONE;
            }
            BlockState state = level.getBlockState(next);
            if (state.is(block) && gnawable(level, next, state)) {
                current = next;
                progress = 0;
            }
        }
        BlockPos pos = current;
        BlockState state = level.getBlockState(pos);
        // If the block was replaced mid-chew, its crack is cleared and the next tick moves on to
        // the next queued position.
        if (!state.is(block)) {
            level.destroyBlockProgress(crackId, pos, -1);
            current = null;
            return Step.CHEWING;
        }
        Vec3 center = Vec3.atCenterOf(pos);
        long chewing = chewers.applyAsLong(center);
        // With no chewer in reach, progress is held, not reset.
        if (chewing == 0) {
            return Step.CHEWING;
        }
        // Floored at 0.3 so instant-break blocks still take time: with ticksPerHardness 20 and one
        // chewer, each tick adds 1 / (0.3 * 20), so it breaks after 6 ticks.
        float hardness = Math.max(0.3F, state.getDestroySpeed(level, pos));
        progress += (float) chewing / (float) (hardness * ticksPerHardness);
        // Particles and the hit sound run only every fourth tick.
        if (player.tickCount % 4 == 0) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    center.x, center.y, center.z, 4, 0.3, 0.3, 0.3, 0.05);
            level.playSound(null, pos, state.getSoundType().getHitSound(), player.getSoundSource(), 0.4F, 1.3F);
        }
        if (progress < 1.0F) {
            // Crack stage is progress times 10, truncated: 0.55 shows stage 5.
            level.destroyBlockProgress(crackId, pos, (int) (progress * 10.0F));
            return Step.CHEWING;
        }
        // The crack is cleared and current released before the event, so a cancelled break leaves
        // no overlay, and the block is not requeued because it stays in seen.
        level.destroyBlockProgress(crackId, pos, -1);
        current = null;
        // Other mods may cancel the break; the block is then left standing and skipped.
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return Step.CHEWING;
        }
        level.destroyBlock(pos, drops, player);
        broken++;
        // Covers all 26 surrounding positions, diagonals included; pos itself is already in seen.
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos neighbor = pos.offset(x, y, z);
                    // The limit is checked first, so a position is not marked seen once the cap is
                    // reached. Beyond the starting block, broken plus queued never exceeds max.
                    if (broken + queue.size() < max && seen.add(neighbor) && level.getBlockState(neighbor).is(block)) {
                        queue.add(neighbor);
                    }
                }
            }
        }
        return Step.BROKE;
    }
}
