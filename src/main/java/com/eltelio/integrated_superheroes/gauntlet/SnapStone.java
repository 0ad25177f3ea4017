package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.api.GauntletSnapEvent;
import com.eltelio.integrated_superheroes.hero.HealingFactor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The gauntlet's snap abilities.
 *
 * <p>{@link #halve} removes a random half of all living entities in all loaded dimensions, in
 * waves spread over several ticks, and saves them so {@link #restore} can bring them back.
 * {@link #selective} removes one entity type (or all hostiles) everywhere, or erases one block
 * type around the caster by scanning chunk sections a limited number of cells per tick.
 * Every snap takes a toll on the caster and scorches the gauntlet.
 */
public final class SnapStone {
	/** Custom data key on the gauntlet holding the game time until which it stays scorched. */
	public static final String SCORCHED_TAG = "integrated_superheroes_scorched_until";
	/** Ticks within which a second cast confirms the first. */
	private static final long CONFIRM_TICKS = 100;
	/** Block cells examined per tick by a running block erase. */
	private static final int SCAN_PER_TICK = 65_536;
	/**
	 * Pending first presses, keyed by player UUID plus action, holding the overworld game time of
	 * that press.
	 */
	private static final Map<String, Long> CONFIRMATIONS = new ConcurrentHashMap<>();
	private static final List<BlockErase> ERASES = new ArrayList<>();
	private static final List<SnapWave> WAVES = new ArrayList<>();
	/** Saved snapshot of the entity currently being snapped, or null if it was not saved. */
	private static final ThreadLocal<CompoundTag> REWIND_SNAPSHOT = new ThreadLocal<>();
	/**
	 * A wave aims to finish in about this many ticks, but never removes fewer than
	 * WAVE_MIN_PER_TICK victims per tick.
	 */
	private static final int WAVE_TICKS = 40;
	private static final int WAVE_MIN_PER_TICK = 64;
	/** Maximum dust entries sent to one player in a single payload. */
	private static final int DUST_PER_PACKET = 1024;

	private SnapStone() {
	}

	/** Double-press confirmation: the first cast warns, the second inside five seconds proceeds. */
	private static boolean confirm(GauntletCast cast, String key) {
		long now = cast.player().server.overworld().getGameTime();
		// The key holds both player and action, so a first "halve" press cannot confirm a
		// "restore".
		String id = cast.player().getUUID() + ":" + key;
		Long last = CONFIRMATIONS.get(id);
		// Overworld time gives every dimension the same clock; 100 ticks is five seconds at 20
		// ticks per second.
		if (last != null && now - last <= CONFIRM_TICKS) {
			// Removed on success, so a third press starts a new confirmation.
			CONFIRMATIONS.remove(id);
			return true;
		}
		CONFIRMATIONS.put(id, now);
		GauntletFx.sound(cast.level(), cast.player().position(), SoundEvents.BEACON_AMBIENT, 1.5f,
			0.5f);
		cast.message("snap_confirm_" + key);
		return false;
	}

	/**
	 * Shuffles all living entities in all loaded dimensions, except the caster and anything the
	 * caster rides, and queues the first half as a saved wave, nearest to the caster first.
	 */
	public static void halve(GauntletCast cast) {
		if (!confirm(cast, "halve")) {
			return;
		}
		ServerPlayer player = cast.player();
		List<LivingEntity> victims = new ArrayList<>();
		for (ServerLevel level : player.server.getAllLevels()) {
			for (Entity candidate : level.getAllEntities()) {
				if (candidate instanceof LivingEntity living && living.isAlive()
					&& living != player
					&& !living.hasIndirectPassenger(player)) {
					victims.add(living);
				}
			}
		}
		Collections.shuffle(victims, new Random(player.getRandom().nextLong()));
		// Rounds down: 7 candidates give 3 victims. The count is also what gets reported and
		// posted.
		int snapped = victims.size() / 2;
		victims = victims.subList(0, snapped);
		// Only the latest wave can be restored.
		SnapSavedData.get(player.server).replace(List.of());
		WAVES.add(new SnapWave(nearestFirst(player, victims), true));
		snapEffects(cast);
		cast.message("snap_result", snapped);
		NeoForge.EVENT_BUS.post(new GauntletSnapEvent(player, snapped));
		toll(cast);
		cast.cooldown();
	}

	/**
	 * Orders victims by squared distance to the player; victims in other dimensions come last.
	 */
	private static List<LivingEntity> nearestFirst(ServerPlayer player, List<LivingEntity> victims) {
		Level home = player.level();
		Vec3 feet = player.position();
		List<LivingEntity> ordered = new ArrayList<>(victims);
		// List.sort is stable, so victims in other dimensions keep their shuffled order at the
		// end.
		ordered.sort(Comparator.comparingDouble(
			victim -> victim.level() == home ? victim.distanceToSqr(feet) : Double.MAX_VALUE));
		return ordered;
	}

	/** The saved snapshot of the entity currently being snapped on this thread, if any. */
	public static CompoundTag rewindSnapshot() {
		return REWIND_SNAPSHOT.get();
	}

	/**
	 * Brings back every entity saved by the last halving wave at full health, skipping those
	 * whose dimension cannot be found.
	 */
	public static void restore(GauntletCast cast) {
		SnapSavedData snapshots = SnapSavedData.get(cast.player().server);
		// Checked before confirming, so an empty store answers at once without a double press.
		if (snapshots.size() == 0) {
			cast.message("snap_restore_empty");
			return;
		}
		if (!confirm(cast, "restore")) {
			return;
		}
		MinecraftServer server = cast.player().server;
		int restored = 0;
		for (CompoundTag record : snapshots.drain()) {
			ResourceLocation dimension =
				ResourceLocation.tryParse(record.getString("integrated_superheroes_dimension"));
			ServerLevel level = dimension == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
			if (level == null) {
				continue;
			}
			// Works on a copy so the drained record itself is left unchanged.
			CompoundTag state = record.copy();
			state.remove("integrated_superheroes_dimension");
			state.remove("DeathTime"); // otherwise the body reloads playing dead.
			if (state.hasUUID("UUID") && level.getEntity(state.getUUID("UUID")) != null) {
				// An entity with this UUID already exists; let the restored one get a new UUID.
				state.remove("UUID");
			}
			Entity body = EntityType.loadEntityRecursive(state, level, entity -> entity);
			if (body == null) {
				continue;
			}
			if (body instanceof LivingEntity living) {
				// Reset to full health, whatever the saved record held.
				living.setHealth(living.getMaxHealth());
			}
			// Only entities the level accepts are counted as restored.
			if (level.addFreshEntity(body)) {
				restored++;
				level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, body.getX(),
					body.getY() + 1.0, body.getZ(), 12, 0.3, 0.6, 0.3, 0.2);
			}
		}
		snapEffects(cast);
		cast.message("snap_restored", restored);
		toll(cast);
		cast.cooldown();
	}

	/**
	 * Selective snap: when crouching, erases the clipboard's block type around the caster;
	 * otherwise removes every entity of the aimed-at type, or every hostile if nothing (or a
	 * player) is aimed at. Removed entities are not saved.
	 */
	public static void selective(GauntletCast cast) {
		ServerPlayer player = cast.player();
		BlockState clipboard = cast.crouching() ? RealityClipboard.singleBlock(player.getUUID()) : null;
		if (cast.crouching() && clipboard == null) {
			cast.message("snap_selective_no_block");
			return;
		}
		// Aim is taken on every press, so the entity aimed at on the confirming press decides the
		// type.
		LivingEntity target = clipboard == null ? GauntletAim.living(player, 64) : null;
		// Block and entity modes share one key, so a first press in one mode confirms the other.
		if (!confirm(cast, "selective")) {
			return;
		}
		if (clipboard != null) {
			if (!GauntletConfig.griefing()) {
				cast.message("griefing_disabled");
				return;
			}
			// Radius 48 covers chunkRadius 4, a 9 by 9 square of 81 chunks; radius 96 covers 7,
			// giving 15 by 15 = 225.
			int radius = cast.infinity() ? 96 : 48;
			ERASES.add(new BlockErase(cast.level().dimension(), player.getUUID(), clipboard.getBlock(),
				player.blockPosition(), radius, chunksAround(player.blockPosition(), radius)));
			snapEffects(cast);
			cast.message("snap_selective_blocks", clipboard.getBlock().getName());
			toll(cast);
			cast.cooldown();
			return;
		}
		Predicate<Entity> test;
		Component target_label;
		// Aiming at a player falls back to all hostiles; players are never selective victims.
		if (target != null && !(target instanceof Player)) {
			EntityType<?> type = target.getType();
			test = victim -> victim.getType() == type;
			target_label = type.getDescription();
		} else {
			test = victim -> victim instanceof Enemy;
			target_label = Component.translatable("message.integrated_superheroes.gauntlet.snap_hostiles");
		}
		List<LivingEntity> victims = new ArrayList<>();
		for (ServerLevel level : player.server.getAllLevels()) {
			for (Entity candidate : level.getAllEntities()) {
				if (candidate instanceof LivingEntity living && !(living instanceof Player)
					&& living.isAlive() && test.test(living)) {
					victims.add(living);
				}
			}
		}
		int removed = victims.size();
		// This wave saves nothing, so these victims cannot be restored.
		WAVES.add(new SnapWave(nearestFirst(player, victims), false));
		snapEffects(cast);
		cast.message("snap_selective_result", removed, target_label);
		toll(cast);
		cast.cooldown();
	}

	private static Deque<ChunkPos> chunksAround(BlockPos origin, int radius) {
		Deque<ChunkPos> result = new ArrayDeque<>();
		// The extra chunk covers a center anywhere inside its own chunk. Chunks outside the radius
		// are dropped later.
		int chunkRadius = (radius >> 4) + 1;
		ChunkPos center = new ChunkPos(origin);
		for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
			for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
				result.add(new ChunkPos(center.x + dx, center.z + dz));
			}
		}
		return result;
	}

	/** Swing, stone bursts, sounds and screen shake for a snap. */
	private static void snapEffects(GauntletCast cast) {
		ServerPlayer player = cast.player();
		ServerLevel level = cast.level();
		player.swing(InteractionHand.MAIN_HAND, true);
		for (String track : List.of("power", "space", "reality", "soul", "time", "mind")) {
			GauntletFx.burst(level,
				player.getEyePosition().add(player.getLookAngle()), track, 20, 0.3);
		}
		GauntletFx.sound(level, player.position(), SoundEvents.LIGHTNING_BOLT_THUNDER, 2.0f,
			1.6f);
		GauntletFx.sound(level, player.position(), SoundEvents.BEACON_DEACTIVATE, 2.0f, 0.4f);
		GauntletFx.shake(level, player.position(), 2.5f, 40, 128);
	}

	/** Halves the caster's health, weakens and slows them, and scorches the gauntlet. */
	private static void toll(GauntletCast cast) {
		ServerPlayer player = cast.player();
		// Never drops below 1: 20 becomes 10, 1.5 becomes 1.
		player.setHealth(Math.max(1.0f, player.getHealth() * 0.5f));
		player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 180, 1));
		player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 20 * 180, 1));
		player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 60, 0));
		ItemStack gauntlet = cast.gauntlet();
		// Edits a copy and sets it back, so the stack's component is replaced rather than changed
		// in place.
		CompoundTag tag = gauntlet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		// Scorched for 6000 ticks (300 seconds), measured on the same overworld clock that
		// isScorched compares against.
		tag.putLong(SCORCHED_TAG, player.server.overworld().getGameTime() + 20 * 300L);
		gauntlet.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		cast.level().sendParticles(ParticleTypes.LARGE_SMOKE, player.getX(), player.getY() + 1.2,
			player.getZ(), 30, 0.3, 0.3, 0.3, 0.02);
	}

	public static boolean isScorched(ItemStack gauntlet, long now) {
		// A gauntlet without the tag reads 0, so it is never scorched at any time of zero or
		// later.
		return scorchedUntil(gauntlet) > now;
	}

	public static long scorchedUntil(ItemStack gauntlet) {
		return InfinityGauntletStones.data(gauntlet).getLong(SCORCHED_TAG);
	}

	private static SnapDustPayload.Entry dust(LivingEntity target) {
		return new SnapDustPayload.Entry(target.getX(), target.getY(), target.getZ(),
			target.getBbWidth(), target.getBbHeight(),
			target.getSoundSource().ordinal());
	}

	/**
	 * Sends each player the dust entries within 32 blocks of them, in packets of at most
	 * {@link #DUST_PER_PACKET}. Entries farther than 16 blocks are sent without sound.
	 */
	private static void sendDust(ServerLevel level, List<SnapDustPayload.Entry> entries) {
		for (ServerPlayer observer : level.players()) {
			List<SnapDustPayload.Entry> visible = new ArrayList<>();
			for (SnapDustPayload.Entry entry : entries) {
				double cx = entry.x(), cy = entry.y() + entry.height() * 0.5, cz = entry.z();
				// Range is taken from the observer's block center to the victim's mid-height.
				if (!observer.blockPosition().closerToCenterThan(new Vec3(cx, cy, cz), 32.0)) {
					continue;
				}
				double dx = Math.floor(entry.x()) + 0.5 - observer.getX();
				double dy = Math.floor(entry.y()) + 0.5 - observer.getY();
				double dz = Math.floor(entry.z()) + 0.5 - observer.getZ();
				// Within 16 blocks (16 squared is 256) the entry keeps its sound; farther entries
				// are sent silent.
				boolean audible = dx * dx + dy * dy + dz * dz < 256.0;
				// Negative sound ordinal is the no-sound sentinel.
				visible.add(audible ? entry
					: new SnapDustPayload.Entry(entry.x(), entry.y(), entry.z(), entry.width(),
					entry.height(), -1));
				if (visible.size() >= DUST_PER_PACKET) {
					PacketDistributor.sendToPlayer(observer, new SnapDustPayload(visible));
					// A fresh list follows each send, because the sent payload keeps the old one.
					visible = new ArrayList<>();
				}
			}
			if (!visible.isEmpty()) {
				PacketDistributor.sendToPlayer(observer, new SnapDustPayload(visible));
			}
		}
	}

	private static boolean tickWave(MinecraftServer server, SnapWave wave) {
		// Example: 10,000 victims give 250 per tick and finish in 40 ticks; 1,000 give 25, so the
		// floor of 64 applies and the wave takes 16 ticks.
		int remaining = Math.max(WAVE_MIN_PER_TICK, Mth.ceil(wave.victims.size() / (double) WAVE_TICKS));
		SnapSavedData saves = wave.saves ? SnapSavedData.get(server) : null;
		Map<ServerLevel, List<SnapDustPayload.Entry>> dust = new IdentityHashMap<>();
		// A victim that has died or left a server level since queuing still uses up one slot of
		// the budget.
		while (remaining-- > 0 && wave.cursor < wave.victims.size()) {
			LivingEntity victim = wave.victims.get(wave.cursor++);
			if (!(victim.level() instanceof ServerLevel level) || !victim.isAlive()) {
				continue;
			}
			CompoundTag snapshot = null;
			// Players are removed but never saved, so restore cannot bring them back.
			if (saves != null && !(victim instanceof Player)) {
				CompoundTag record = new CompoundTag();
				// When nothing is written, no record is kept, but the victim is still killed.
				if (victim.saveAsPassenger(record)) {
					// Riders are not restored together with their mount.
					record.remove("Passengers");
					TimeRewindManager.stripLoot(record);
					record.putString("integrated_superheroes_dimension",
						level.dimension().location().toString());
					saves.add(record);
					snapshot = record;
				}
			}
			// Dust is taken while the victim is still alive and sent once, after the whole batch.
			dust.computeIfAbsent(level, unused -> new ArrayList<>()).add(dust(victim));
			// Set even when null, so death handlers on this thread see only this victim's
			// snapshot. The finally block keeps one victim's snapshot from reaching the next, even
			// if hurt throws.
			REWIND_SNAPSHOT.set(snapshot);
			try {
				HealingFactor.snap(() -> victim.hurt(victim.damageSources().genericKill(), 1.0e9f));
			} finally {
				REWIND_SNAPSHOT.remove();
			}
		}
		dust.forEach(SnapStone::sendDust);
		// True once every victim is handled, which lets removeIf drop the wave.
		return wave.cursor >= wave.victims.size();
	}

	/**
	 * Beam hit: every unprotected living entity within 4 blocks of {@code center} not yet in
	 * {@code affected} is slowed, withered, inverted and drained for the caster, and may be
	 * teleported about 32 blocks away.
	 */
	public static void beamImpact(ServerPlayer caster, Vec3 center, Set<UUID> affected) {
		ServerLevel level = caster.serverLevel();
		for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
			new AABB(center, center).inflate(4.0),
			candidate -> candidate != caster && candidate.isAlive()
				&& !GauntletAim.isProtectedEntity(candidate))) {
			// The set is kept across calls, so each entity is hit at most once per beam.
			if (!affected.add(entity.getUUID())) {
				continue;
			}
			Vec3 heart = entity.position().add(0, entity.getBbHeight() * 0.5, 0);
			entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 6), caster);
			entity.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 2), caster);
			RealityStone.invert(entity, 200, caster);
			// Capped at the target's health: a target at 5 gives 5, and the caster heals by that
			// amount.
			float steal = Math.min(8.0f, entity.getHealth());
			entity.hurt(caster.damageSources().indirectMagic(caster, caster), steal);
			caster.heal(steal);
			if (entity instanceof Mob mob) {
				mob.setTarget(null);
			}
			for (String track : List.of("power", "space", "reality", "soul", "time", "mind")) {
				GauntletFx.burst(level, heart, track, 6, entity.getBbWidth() * 0.6);
			}
			if (level.random.nextFloat() < 0.35f) {
				double angle = level.random.nextDouble() * Math.PI * 2.0;
				BlockPos destination = BlockPos.containing(entity.getX() + Math.cos(angle) * 32.0,
					entity.getY(), entity.getZ() + Math.sin(angle) * 32.0);
				Vec3 arrival = SpaceTravel.arrivalPosition(entity, level, destination);
				SpaceTravel.teleport(entity, level, arrival, entity.getYRot());
			}
		}
	}

	public static void tick(MinecraftServer server) {
		long now = server.overworld().getGameTime();
		if (now % 20 == 0) {
			// Stale first presses are cleared once a second.
			CONFIRMATIONS.entrySet().removeIf(entry -> now - entry.getValue() > CONFIRM_TICKS);
		}
		if (now % 10 == 0) {
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(player);
				if (gauntlet.isEmpty() || !isScorched(gauntlet, now)) {
					continue;
				}
				player.serverLevel().sendParticles(ParticleTypes.SMOKE, player.getX(),
					player.getY() + 1.0, player.getZ(), 3, 0.25, 0.25, 0.25, 0.01);
			}
		}
		// All queued waves advance in the same tick, each with its own budget.
		WAVES.removeIf(wave -> tickWave(server, wave));
		Iterator<BlockErase> eraseJobs = ERASES.iterator();
		while (eraseJobs.hasNext()) {
			BlockErase job = eraseJobs.next();
			ServerLevel level = server.getLevel(job.dimension);
			// The finished check comes before the tick, so a job that completes is removed on the
			// following tick.
			if (level == null || job.finished()) {
				eraseJobs.remove();
				continue;
			}
			tickErase(level, server.getPlayerList().getPlayer(job.owner), job);
		}
	}

	/**
	 * Advances a block erase within this tick's scan and edit budgets. Chunks and sections
	 * outside the radius, empty, or without the target block are skipped cheaply; cells are
	 * walked by a flat index. The first matching block asks {@link GauntletGrief#canEdit} once
	 * for the whole job; each removed block is then checked quietly.
	 */
	private static void tickErase(ServerLevel level, ServerPlayer owner, BlockErase job) {
		int scanBudget = SCAN_PER_TICK, editBudget = GauntletConfig.BLOCK_EDITS_PER_TICK.get();
		int radiusSq = job.radius * job.radius;
		int cx = job.center.getX(), cy = job.center.getY(), cz = job.center.getZ();
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		// Both budgets end the tick. Cheap skips still cost some scan budget, so skipped chunks
		// and sections count toward the tick's work too.
		while (scanBudget > 0 && editBudget > 0) {
			if (job.chunk == null) {
				job.chunk = job.chunks.poll();
				if (job.chunk == null) {
					return;
				}
				job.section = 0;
				job.cell = 0;
				// Permission is reset for each new chunk.
				job.allowed = null;
				// Horizontal distance from the center to the nearest column of this chunk;
				// chunks entirely outside the radius are dropped without loading them.
				int nearestX = outside(cx, job.chunk.getMinBlockX(), job.chunk.getMaxBlockX());
				int nearestZ = outside(cz, job.chunk.getMinBlockZ(), job.chunk.getMaxBlockZ());
				job.horizontalSqr = nearestX * nearestX + nearestZ * nearestZ;
				if (job.horizontalSqr > radiusSq) {
					job.chunk = null;
					scanBudget -= 16;
					continue;
				}
			}
			// getChunkNow does not load chunks. A chunk that is not loaded at this point is
			// dropped and never revisited.
			LevelChunk chunk = level.getChunkSource().getChunkNow(job.chunk.x, job.chunk.z);
			LevelChunkSection[] sections = chunk == null ? null : chunk.getSections();
			// Move to the next chunk when it is unloaded, all its sections are done, or editing
			// was denied in it.
			if (sections == null || job.section >= sections.length || Boolean.FALSE.equals(job.allowed)) {
				job.chunk = null;
				continue;
			}
			LevelChunkSection section = sections[job.section];
			int sectionMinY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(job.section));
			// Section-level checks run only when a section starts, not when a partly scanned
			// section resumes on a later tick.
			if (job.cell == 0) {
				// The horizontal and vertical gaps together give a lower bound on distance, so no
				// cell in a section beyond the radius can match. maybeHas only rules a block type
				// out; cells are still checked one by one.
				if (job.horizontalSqr + outside(cy, sectionMinY, sectionMinY + 15) * outside(cy,
					sectionMinY, sectionMinY + 15) > radiusSq || section.hasOnlyAir()
					|| !section.maybeHas(candidate -> candidate.is(job.block))) {
					job.section++;
					scanBudget -= 64;
					continue;
				}
			}
			int minX = job.chunk.getMinBlockX(), minZ = job.chunk.getMinBlockZ();
			while (job.cell < 4096 && scanBudget > 0 && editBudget > 0) {
				int cell = job.cell++;
				scanBudget--;
				// The flat index runs x fastest, then z, then y: cell 291 (0x123) is x 3, z 2, y
				// 1, and 4096 cells fill a 16 by 16 by 16 section.
				int x = cell & 15, z = (cell >> 4) & 15, y = cell >> 8;
				int dx = minX + x - cx, dy = sectionMinY + y - cy, dz = minZ + z - cz;
				if (dx * dx + dy * dy + dz * dz > radiusSq) {
					continue;
				}
				BlockState state = section.getBlockState(x, y, z);
				if (!state.is(job.block)) {
					continue;
				}
				cursor.set(minX + x, sectionMinY + y, minZ + z);
				if (job.allowed == null) {
					job.allowed = GauntletGrief.canEdit(owner, level, cursor.immutable());
					if (!job.allowed) {
						// Leaves the cell index where it is; the outer loop then sees the denial
						// and drops the chunk.
						break;
					}
				}
				if (!GauntletGrief.canEditQuietly(owner, level, cursor, state)) {
					continue;
				}
				BlockPos pos = cursor.immutable();
				// UPDATE_ALL notifies neighbours and sends the change to clients. Only real
				// removals consume the edit budget.
				level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
				editBudget--;
				if (level.random.nextInt(48) == 0) {
					GauntletFx.burst(level, Vec3.atCenterOf(pos), "snap", 3, 0.4);
				}
			}
			if (job.cell >= 4096) {
				job.section++;
				job.cell = 0;
			}
		}
	}

	/** Distance from {@code value} to the nearest point of {@code [min, max]} - 0 if inside it. */
	private static int outside(int value, int min, int max) {
		// Example: outside(5, 16, 31) is 11, and outside(20, 16, 31) is 0.
		return value < min ? min - value : value > max ? value - max : 0;
	}

	public static void clear() {
		CONFIRMATIONS.clear();
		ERASES.clear();
		WAVES.clear();
	}

	/**
	 * Holds live entity references in removal order, with cursor marking the next one to handle.
	 */
	private static final class SnapWave {
		private final List<LivingEntity> victims;
		private final boolean saves;
		private int cursor;

		private SnapWave(List<LivingEntity> victims, boolean saves) {
			this.victims = victims;
			this.saves = saves;
		}
	}

	private static final class BlockErase {
		private final ResourceKey<Level> dimension;
		private final UUID owner;
		private final Block block;
		private final BlockPos center;
		private final int radius;
		private final Deque<ChunkPos> chunks;
		/**
		 * A null chunk means the next one must be polled from chunks. Section and cell give the
		 * resume point inside the current chunk.
		 */
		private ChunkPos chunk;
		private int section;
		private int cell;
		/**
		 * Null means not yet asked for this chunk; FALSE means denied.
		 */
		private Boolean allowed;
		private int horizontalSqr;

		private BlockErase(ResourceKey<Level> dimension, UUID owner, Block block, BlockPos center,
			int radius, Deque<ChunkPos> chunks) {
			this.dimension = dimension;
			this.owner = owner;
			this.block = block;
			this.center = center;
			this.radius = radius;
			this.chunks = chunks;
		}

		private boolean finished() {
			return chunk == null && chunks.isEmpty();
		}
	}
}
