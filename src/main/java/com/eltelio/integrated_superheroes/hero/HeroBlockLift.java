package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.AlexsCavesBlockLift;
import com.eltelio.integrated_superheroes.compat.ModCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * Lifts a cluster of real blocks and throws it. The lift, hold and throw handling is delegated
 * to {@link AlexsCavesBlockLift} when Alex's Caves is present and to {@link VanillaBlockLift}
 * otherwise. This class keeps the per-gauntlet profile and the cluster search used for the grab.
 */
public final class HeroBlockLift {
	/**
	 * Creating a TagKey does not need Alex's Caves; when the tag is undefined it matches nothing.
	 */
	private static final TagKey<Block> UNMOVABLE = TagKey.create(Registries.BLOCK,
			ResourceLocation.fromNamespaceAndPath("alexscaves", "unmovable"));

	/** Per-gauntlet block-lift knobs. */
	public record Profile(double range, int maxBlocks, int holdTicks, double throwSpeed, double damage,
						  Predicate<BlockState> filter,
						  BiConsumer<ServerLevel, Vec3> aura,
						  Supplier<SoundEvent> liftSound, Supplier<SoundEvent> loopSound,
						  Supplier<SoundEvent> throwSound) {
	}

	private HeroBlockLift() {
	}

	public static boolean isLifting(ServerPlayer player) {
		// Every entry point switches on the same flag, so a lift started in one backend is ticked,
		// thrown and dropped by that same backend.
		return ModCompat.ALEXS_CAVES ? AlexsCavesBlockLift.isLifting(player)
				: VanillaBlockLift.isLifting(player);
	}

	/** Starts a lift; returns whether anything was lifted. */
	public static boolean lift(ServerPlayer player, Profile profile) {
		return ModCompat.ALEXS_CAVES ? AlexsCavesBlockLift.lift(player, profile)
				: VanillaBlockLift.lift(player, profile);
	}

	/** Per-tick update of the held blocks. */
	public static void tick(ServerPlayer player) {
		if (ModCompat.ALEXS_CAVES) {
			AlexsCavesBlockLift.tick(player);
		} else {
			VanillaBlockLift.tick(player);
		}
	}

	/** Throws the held blocks; returns whether a throw happened. */
	public static boolean throwHeld(ServerPlayer player) {
		return ModCompat.ALEXS_CAVES ? AlexsCavesBlockLift.throwHeld(player)
				: VanillaBlockLift.throwHeld(player);
	}

	/** Per-tick update of thrown blocks in {@code level}. */
	public static void tickThrown(ServerLevel level) {
		if (ModCompat.ALEXS_CAVES) {
			AlexsCavesBlockLift.tickThrown(level);
		} else {
			VanillaBlockLift.tickThrown(level);
		}
	}

	/** Drops the held blocks and resets hold state. */
	public static void drop(ServerPlayer player) {
		if (ModCompat.ALEXS_CAVES) {
			AlexsCavesBlockLift.drop(player);
		} else {
			VanillaBlockLift.drop(player);
		}
	}

	/** Anchor a double block to its lower half so a grab never splits it. */
	public static BlockPos lowerHalf(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
				&& state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER) {
			return pos.below();
		}

		return pos;
	}

	/** Whether one block can be lifted by {@code player} under {@code profile}'s filter. */
	public static boolean movable(ServerLevel level, ServerPlayer player, BlockPos pos, Profile profile) {
		BlockState state = level.getBlockState(pos);
		// A negative destroy speed marks unbreakable blocks. mayInteract also rules out blocks the
		// player may not change, such as spawn-protected ones.
		return !state.isAir() && profile.filter().test(state)
				&& !state.is(UNMOVABLE)
				&& state.getDestroySpeed(level, pos) >= 0.0F
				&& level.mayInteract(player, pos);
	}

	/**
	 * BFS outward from the anchor collecting up to the profile's block cap. With
	 * {@code simpleOnly} the search only expands into blocks without a BlockEntity and without
	 * a double-block half; otherwise the missing halves of gathered double blocks are added.
	 */
	public static List<BlockPos> gather(ServerLevel level, ServerPlayer player, BlockPos anchor,
										Profile profile, boolean simpleOnly) {
		// The anchor is always picked without a movable check, so callers must test it first. A
		// maxBlocks of 0 returns an empty list.
		List<BlockPos> picked = new ArrayList<>();
		Set<BlockPos> seen = new HashSet<>();
		ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
		frontier.add(anchor);
		seen.add(anchor);

		while (!frontier.isEmpty() && picked.size() < profile.maxBlocks()) {
			BlockPos current = frontier.poll();
			picked.add(current);

			for (Direction direction : Direction.values()) {
				BlockPos next = current.relative(direction);
				// Adding to seen before testing marks rejected positions too, so each position is
				// tested only once.
				if (seen.add(next) && movable(level, player, next, profile)
						&& (!simpleOnly || simple(level, next))) {
					frontier.add(next);
				}
			}
		}

		if (simpleOnly) {
			return picked;
		}

		// Missing halves are added after the cap is reached, so the result can exceed maxBlocks. For
		// example, a cap of 10 containing two lower door halves returns 12.
		List<BlockPos> partners = new ArrayList<>();
		for (BlockPos pos : picked) {
			BlockState state = level.getBlockState(pos);
			if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
				BlockPos other = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
						? pos.above() : pos.below();
				// The other half must be the same block as this one.
				if (!picked.contains(other) && level.getBlockState(other).is(state.getBlock())) {
					partners.add(other);
				}
			}
		}

		picked.addAll(partners);
		return picked;
	}

	/** A liftable "simple" block: not a BlockEntity and not part of a double block. */
	public static boolean simple(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		return level.getBlockEntity(pos) == null && !state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF);
	}
}
