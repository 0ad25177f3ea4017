package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** The grief gate Stone powers pass through: world bounds, loaded chunks, the immune tag, unbreakable blocks,
 * the player's interaction rights and a BreakEvent probe that protection mods can cancel. */
public final class GauntletGrief {
	/** Blocks no Gauntlet power may edit. */
	public static final TagKey<Block> IMMUNE = TagKey.create(Registries.BLOCK, IntegratedSuperheroes.id("gauntlet_immune"));
	/** Blocks the Reality stone may not copy. */
	public static final TagKey<Block> UNCOPYABLE = TagKey.create(Registries.BLOCK, IntegratedSuperheroes.id("reality_uncopyable"));

	// Set while the BreakEvent probe is posted, so listeners can tell a probe from a real break.
	private static final ThreadLocal<Boolean> PROBING = ThreadLocal.withInitial(() -> false);

	private GauntletGrief() {}

	/** True while the BreakEvent probe of {@link #canEdit} runs. */
	public static boolean probing() {
		return PROBING.get();
	}

	public static boolean canEdit(ServerPlayer player, ServerLevel level, BlockPos pos) {
		return canEdit(player, level, pos, false);
	}

	/** {@code allowUnbreakable} permits blocks with a negative destroy speed. */
	public static boolean canEdit(ServerPlayer player, ServerLevel level, BlockPos pos, boolean allowUnbreakable) {
		// Bounds and loading are checked before the state is read, so positions in unloaded chunks
		// are rejected without reading them.
		if (!level.isInWorldBounds(pos) || !level.isLoaded(pos)) {
			return false;
		}
		BlockState state = level.getBlockState(pos);
		if (state.is(IMMUNE)
				|| (!allowUnbreakable && state.getDestroySpeed(level, pos) < 0)) {
			return false;
		}
		// With no player, only the world, tag and hardness rules apply; there is no permission
		// check and no probe.
		if (player == null) {
			return true;
		}
		if (!player.mayInteract(level, pos)) {
			return false;
		}
		if (state.isAir()) {
			return true; // no break event to probe for empty space
		}
		// Reset in finally so the flag cannot stay set if a listener throws; the ThreadLocal keeps
		// each thread's flag separate.
		PROBING.set(true);
		try {
			// Posting only asks listeners, and nothing is broken here; a cancel by any listener
			// denies the edit.
			return !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled();
		} finally {
			PROBING.set(false);
		}
	}

	/** The checks of {@link #canEdit} without the BreakEvent probe. */
	public static boolean canEditQuietly(ServerPlayer player, ServerLevel level, BlockPos pos) {
		if (!level.isInWorldBounds(pos) || !level.isLoaded(pos)) {
			return false;
		}
		BlockState state = level.getBlockState(pos);
		// Unbreakable blocks are always rejected here; there is no allowUnbreakable option.
		if (state.is(IMMUNE) || state.getDestroySpeed(level, pos) < 0) {
			return false;
		}
		return player == null || player.mayInteract(level, pos);
	}

	/** As {@link #canEditQuietly(ServerPlayer, ServerLevel, BlockPos)}, against an already known state and without
	 * the bounds and loaded checks. */
	public static boolean canEditQuietly(ServerPlayer player, ServerLevel level, BlockPos pos, BlockState state) {
		// The caller must already have checked world bounds and loading for pos.
		if (state.is(IMMUNE) || state.getDestroySpeed(level, pos) < 0) {
			return false;
		}
		return player == null || player.mayInteract(level, pos);
	}

	/** Terrain-destroying powers additionally require the griefing config switch. */
	public static boolean canDestroyTerrain(ServerPlayer player, ServerLevel level, BlockPos pos) {
		// The config switch is checked first, so with griefing off no BreakEvent is posted.
		return GauntletConfig.griefing() && canEdit(player, level, pos, false);
	}
}
