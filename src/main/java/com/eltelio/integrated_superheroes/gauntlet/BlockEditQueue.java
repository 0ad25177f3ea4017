package com.eltelio.integrated_superheroes.gauntlet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Shared block-edit pipeline for spells that rewrite terrain over time.
 *
 * <p>One drain loop owns the per-tick budget and one undo path.
 *
 * <p>The budget is {@link GauntletConfig#BLOCK_EDITS_PER_TICK}, shared across every active job:
 * two jobs running at once split it instead of doubling the load.
 */
public final class BlockEditQueue {
	/**
	 * Jobs drain in submission order, so earlier jobs use the shared budget first and a later job
	 * waits until they finish or leave budget over.
	 */
	private static final List<Job> JOBS = new ArrayList<>();
	private BlockEditQueue() {}

	/** One block to set. {@code expected}, when present, is the state the caller believes is
	 *  there — if the world disagrees the edit is dropped rather than trampled. */
	public record Edit(BlockPos pos, BlockState state, CompoundTag data, BlockState expected) {
		public Edit(BlockPos pos, BlockState state, CompoundTag data) { this(pos, state, data, null); }
	}

	public static final class Job {
		private final ResourceKey<Level> dimension;
		private final Deque<Edit> edits;
		private final String stone;
		private final int flags;
		private final List<Edit> undo = new ArrayList<>();
		private Consumer<Job> onComplete;
		private EditListener listener;
		private UUID guard;
		private int applied;
		private int denied;
		private boolean keepUndo = true;

		private Job(ResourceKey<Level> dimension, Collection<Edit> edits, String stone, int flags) {
			this.dimension = dimension;
			this.edits = new ArrayDeque<>(edits);
			this.stone = stone;
			this.flags = flags;
		}

		/** Fires once when the last edit has been taken from the queue. */
		public Job onComplete(Consumer<Job> callback) { this.onComplete = callback; return this; }
		/** Fires after each applied edit. Edits dropped for a mismatched expected state never fire. */
		public Job onEdit(EditListener callback) { this.listener = callback; return this; }
		/** Skips the undo report. */
		public Job withoutUndo() { this.keepUndo = false; return this; }

		/** Filters every edit through {@link GauntletGrief#canEdit} for this player — the check
		 *  runs at apply time so a claim raised mid-job stops the damage mid-job. Denied edits are
		 *  dropped and counted, never retried. */
		public Job guardedBy(ServerPlayer player) { this.guard = player.getUUID(); return this; }
		public List<Edit> undo() { return undo; }
		public ResourceKey<Level> dimension() { return dimension; }
		public int applied() { return applied; }
		public int denied() { return denied; }
	}

	/** What was here before and what the queue put there. */
	public interface EditListener {
		void edited(ServerLevel level, BlockPos pos, BlockState previous, BlockState applied);
	}

	/**
	 * The edits are copied into the job's own deque, so later changes to the caller's collection
	 * have no effect. ArrayDeque rejects null elements.
	 */
	public static Job submit(ServerLevel level, Collection<Edit> edits, String stone, int flags) {
		Job job = new Job(level.dimension(), edits, stone, flags);
		JOBS.add(job);
		return job;
	}

	public static void tick(MinecraftServer server) {
		if (JOBS.isEmpty()) return;
		int budget = GauntletConfig.BLOCK_EDITS_PER_TICK.get();
		Iterator<Job> it = JOBS.iterator();
		// A job not finished when the budget runs out stays in the list and resumes from its next
		// queued edit on a later tick.
		while (it.hasNext() && budget > 0) {
			Job job = it.next();
			ServerLevel level = server.getLevel(job.dimension);
			// If the dimension is gone, the job is dropped with its remaining edits, and
			// onComplete never fires.
			if (level == null) { it.remove(); continue; }
			ServerPlayer guard = job.guard == null ? null : server.getPlayerList().getPlayer(job.guard);
			while (budget > 0 && !job.edits.isEmpty()) {
				Edit e = job.edits.poll();
				// Budget is spent before the skips below, so unloaded or denied positions cost as
				// much as applied ones. They are discarded and never retried.
				budget--;
				if (!level.isLoaded(e.pos())) continue;
				// Refuse rather than edit a guarded job whose player is offline: there is no one
				// left to ask.
				if (job.guard != null && (guard == null || !GauntletGrief.canEdit(guard, level, e.pos()))) {
					job.denied++;
					continue;
				}
				apply(level, job, e);
			}
			// Completion only means the queue is empty, not that anything applied. A job whose
			// edits were all denied, or an empty job, still completes. An empty job completes on
			// the first tick that reaches it.
			if (job.edits.isEmpty()) {
				it.remove();
				if (job.onComplete != null) job.onComplete.accept(job);
			}
		}
	}

	private static void apply(ServerLevel level, Job job, Edit e) {
		BlockPos pos = e.pos();
		BlockState was = level.getBlockState(pos);
		// BlockState instances are shared per state, so == compares the whole state, properties
		// included.
		if (e.expected() != null && was != e.expected()) return;
		// A no-op edit counts as neither applied nor denied, and the listener does not fire.
		if (was == e.state() && e.data() == null) return;
		BlockEntity oldBe = level.getBlockEntity(pos);
		// The old data is captured before clearing so the undo entry keeps the contents. Clearing
		// empties the container so replacing the block does not spill it.
		CompoundTag oldData = oldBe == null ? null : oldBe.saveWithFullMetadata(level.registryAccess());
		if (oldBe != null) Clearable.tryClear(oldBe);
		// setBlock returns false when nothing changed. That is expected for a data-only edit on
		// the same state. Otherwise the cleared contents are loaded back and the edit is
		// abandoned.
		if (!level.setBlock(pos, e.state(), job.flags) && was != e.state()) {
			if (oldBe != null && oldData != null) oldBe.loadWithComponents(oldData, level.registryAccess());
			return;
		}
		// The position is made immutable because the caller's BlockPos may be mutable and reused.
		if (job.keepUndo) job.undo.add(new Edit(pos.immutable(), was, oldData));
		if (e.data() != null) {
			BlockEntity be = level.getBlockEntity(pos);
			if (be != null) {
				CompoundTag d = e.data().copy();
				// The coordinates are overwritten so data captured at another position loads as
				// this one.
				d.putInt("x", pos.getX());
				d.putInt("y", pos.getY());
				d.putInt("z", pos.getZ());
				be.loadWithComponents(d, level.registryAccess());
				be.setChanged();
				// Flag 3 triggers neighbour updates and sends the change to clients.
				level.sendBlockUpdated(pos, e.state(), e.state(), 3);
			}
		}
		job.applied++;
		// One burst per 12 applied edits, e.g. at applied counts 12, 24 and 36; skipped edits do
		// not advance the count.
		if (job.stone != null && job.applied % 12 == 0) {
			GauntletFx.burst(level, Vec3.atCenterOf(pos), job.stone, 3, 0.4);
		}
		if (job.listener != null) job.listener.edited(level, pos, was, e.state());
	}

	/** Drops queued edits without applying them. */
	public static void clear() {
		// Pending jobs are discarded without onComplete and without undo entries for unapplied
		// edits.
		JOBS.clear();
	}
}
