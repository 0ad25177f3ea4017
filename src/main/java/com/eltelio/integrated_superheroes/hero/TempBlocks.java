package com.eltelio.integrated_superheroes.hero;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Tracks blocks placed temporarily by powers and puts back what they replaced once their
 * timer comes due (in a loaded position) or when they are broken. State is server-side only.
 */
public final class TempBlocks {
    /** Level -> placed position -> the placement and what it replaced. */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Entry>> PLACED = new HashMap<>();

    private TempBlocks() {
    }

    private record Entry(BlockState placed, BlockState original, long expires) {
    }

    /** Place an ice block at {@code pos}, restored after {@code ticks}. Returns whether it worked. */
    public static boolean place(ServerLevel level, ServerPlayer player, BlockPos pos, int ticks) {
        return place(level, player, pos, null, ticks);
    }

    /** Place {@code block} at {@code pos}, restored after {@code ticks}. Returns whether it worked. */
    public static boolean place(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState block, int ticks) {
        return place(level, player, pos, block, ticks, false);
    }

    /** Place {@code block} at {@code pos} even where a fluid is, restored after {@code ticks}. */
    public static boolean placeOver(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState block, int ticks) {
        return place(level, player, pos, block, ticks, true);
    }

    /** Restore a tracked placement now (if still in place) and stop tracking it. */
    public static void release(ServerLevel level, BlockPos pos) {
        Map<BlockPos, Entry> map = PLACED.get(level.dimension());
        Entry entry = map == null ? null : map.remove(pos);
        if (entry != null && level.getBlockState(pos).is(entry.placed().getBlock())) {
            level.setBlockAndUpdate(pos, entry.original());
        }
    }

    /** Restore every tracked placement in every level and stop tracking them all. */
    public static void clear(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            Map<BlockPos, Entry> map = PLACED.get(level.dimension());
            if (map != null) {
                new ArrayList<>(map.keySet()).forEach(pos -> release(level, pos));
            }
        }
        PLACED.clear();
    }

    private static boolean place(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState block, int ticks, boolean overFluids) {
        BlockState current = level.getBlockState(pos);
        Map<BlockPos, Entry> map = PLACED.computeIfAbsent(level.dimension(), key -> new HashMap<>());
        Entry prior = map.get(pos);
        // BlockState instances are shared per state, so == means the exact placed state is still
        // there; any other state counts as a new placement.
        if (prior != null && current == prior.placed()) {
            // Recast over its own recent placement: extend its life instead of stacking entries.
            map.put(pos.immutable(), new Entry(prior.placed(), prior.original(),
                    Math.max(prior.expires(), level.getGameTime() + ticks)));
            return true;
        }
        // Recasts above skip this check, and a null player skips it too.
        if (player != null && !level.mayInteract(player, pos)) {
            return false;
        }
        BlockState placed;
        if (block != null) {
            // A given block goes only into replaceable spots, and only into fluid-free ones unless
            // overFluids is set.
            if (!current.canBeReplaced() || !(overFluids || current.getFluidState().isEmpty())) {
                return false;
            }
            placed = block;
        } else if (current.isAir()) {
            placed = Blocks.PACKED_ICE.defaultBlockState();
        } else if (current.getFluidState().is(Fluids.WATER) && current.getFluidState().isSource() && current.is(Blocks.WATER)) {
            placed = Blocks.FROSTED_ICE.defaultBlockState();
        } else {
            return false;
        }
        level.setBlockAndUpdate(pos, placed);
        // The key is made immutable so a mutable position reused by the caller cannot change it
        // later.
        map.put(pos.immutable(), new Entry(placed, current, level.getGameTime() + ticks));
        return true;
    }

    /** Breaking a tracked placement restores what it replaced and drops nothing. */
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        Map<BlockPos, Entry> map = PLACED.get(level.dimension());
        if (map == null) {
            return;
        }
        Entry entry = map.get(event.getPos());
        if (entry != null && event.getState() == entry.placed()) {
            // Cancelling stops the normal break and its drops; the replaced state is then put back
            // directly.
            event.setCanceled(true);
            map.remove(event.getPos());
            level.setBlockAndUpdate(event.getPos(), entry.original());
        }
    }

    /** Restore every due placement in one dimension whose position is loaded. */
    public static void tick(ServerLevel level) {
        Map<BlockPos, Entry> map = PLACED.get(level.dimension());
        if (map == null || map.isEmpty()) {
            return;
        }
        long now = level.getGameTime();
        Iterator<Map.Entry<BlockPos, Entry>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Entry> next = iterator.next();
            Entry entry = next.getValue();
            // An entry is due once the time reaches its expiry, so zero ticks is due on the next
            // tick.
            if (now < entry.expires()) {
                continue;
            }
            BlockPos pos = next.getKey();
            // Unloaded positions stay tracked and are retried, so they may be restored well after
            // expiry.
            if (!level.isLoaded(pos)) {
                continue;
            }
            // If somebody moved something else in, leave it and just drop the tracking.
            if (level.getBlockState(pos).is(entry.placed().getBlock())) {
                level.setBlockAndUpdate(pos, entry.original());
            }
            // Removing through the iterator avoids a ConcurrentModificationException while
            // looping.
            iterator.remove();
        }
    }
}
