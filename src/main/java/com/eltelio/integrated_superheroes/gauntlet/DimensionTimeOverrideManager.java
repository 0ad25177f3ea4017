/*
 * Slows time across a whole dimension for a fixed span by scaling each eligible entity's inherited
 * time-dilation rate to a quarter, then puts the rates back. create starts or extends one override
 * per dimension and applies it at once. tick expires overrides, restores entities that left the
 * dimension, and reapplies on every tenth game tick to pick up newcomers. Each override keeps, per
 * entity UUID, the rate it found and the rate it set, so restoring only undoes a rate nobody else
 * has changed since.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.anthology.time.TimeDilationApi;
import com.eltelio.anthology.time.TimeDilationEntityAccess;
import com.eltelio.anthology.time.TimeDilationFieldEntity;
import com.eltelio.anthology.time.TimeDilationManager;
import com.eltelio.anthology.time.TimeDilationMath;
import com.eltelio.anthology.time.TimeDilationTags;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class DimensionTimeOverrideManager {
	/**
	 * Length of an override in overworld game ticks. Calling create again while active resets
	 * expiry to the new now plus this value, rather than adding to the time left.
	 */
	private static final long FIELD_DURATION = 400L;
	/**
	 * Multiplier on each entity's original rate, so 1.0 becomes 0.25 and 0.5 becomes 0.125, before
	 * TimeDilationMath.clampRate.
	 */
	private static final double FIELD_RATE = 0.25D;
	private static final Map<ResourceKey<Level>, Override> ACTIVE = new ConcurrentHashMap<>();

	private DimensionTimeOverrideManager() {}

	public static boolean create(ServerLevel level, UUID owner) {
		long now = level.getServer().overworld().getGameTime();
		Override override = ACTIVE.compute(level.dimension(), (key, current) -> {
			if (current == null) return new Override(now + FIELD_DURATION);
			current.expiresAt = now + FIELD_DURATION;
			return current;
		});
		applyLevel(level, override);
		return true;
	}

	public static void tick(MinecraftServer server) {
		long now = server.overworld().getGameTime();
		for (Map.Entry<ResourceKey<Level>, Override> entry : ACTIVE.entrySet()) {
			Override state = entry.getValue();
			if (now >= state.expiresAt) {
				// remove(key, state) only succeeds while the entry still maps to this same
				// Override, so restore runs at most once per override.
				if (ACTIVE.remove(entry.getKey(), state)) restore(state);
				continue;
			}
			ServerLevel level = server.getLevel(entry.getKey());
			if (level == null) continue;
			pruneMovedEntities(state, entry.getKey());
			// Moved entities are handled every tick, but new arrivals are only slowed when
			// overworld time is a multiple of 10, so a newcomer may run at its own rate for up to
			// 9 ticks.
			if (now % 10L == 0L) applyLevel(level, state);
		}
	}

	public static void clear(MinecraftServer server) {
		for (Override override : ACTIVE.values()) restore(override);
		ACTIVE.clear();
	}

	private static void applyLevel(ServerLevel level, Override override) {
		for (Entity entity : level.getAllEntities()) {
			if (entity instanceof TimeDilationFieldEntity || !(entity instanceof TimeDilationEntityAccess access) || entity.getType().is(TimeDilationTags.TIME_DILATION_IMMUNE)) continue;
			RateState state = override.entities.computeIfAbsent(entity.getUUID(),
					ignored -> new RateState(entity, level.dimension(), access.anthology$getInheritedTimeDilationRate(), Double.NaN));
			// Same UUID but a different Entity object: the record is rebuilt around the live
			// object with both rates kept, since restore acts on the stored object.
			if (state.entity != entity) {
				state = new RateState(entity, level.dimension(), state.originalRate, state.appliedRate);
				override.entities.put(entity.getUUID(), state);
			}
			double rate = access.anthology$getInheritedTimeDilationRate();
			// A rate that differs from the last applied one was changed elsewhere and becomes the
			// new original. Example: applied 0.25, now reads 0.5, so original becomes 0.5 and next
			// becomes 0.125.
			if (Double.isFinite(state.appliedRate) && Math.abs(rate - state.appliedRate) > 0.001D) {
				state.originalRate = rate;
			}
			double next = TimeDilationMath.clampRate(state.originalRate * FIELD_RATE);
			if (Math.abs(rate - next) > 0.001D) {
				TimeDilationApi.setInheritedRate(entity, next);
				TimeDilationManager.trackPotentiallyAffected(entity);
			}
			state.appliedRate = next;
		}
	}

	private static void restore(Override override) {
		for (RateState state : override.entities.values()) {
			Entity entity = state.entity;
			if (entity instanceof TimeDilationEntityAccess access) {
				double rate = access.anthology$getInheritedTimeDilationRate();
				// Writes the original back only if the rate still matches what this override set;
				// a rate changed by another source is left alone.
				if (Double.isFinite(state.appliedRate) && Math.abs(rate - state.appliedRate) <= 0.001D) {
					TimeDilationApi.setInheritedRate(entity, state.originalRate);
					TimeDilationManager.trackPotentiallyAffected(entity);
				}
			}
		}
		override.entities.clear();
	}

	private static void pruneMovedEntities(Override override, ResourceKey<Level> dimension) {
		Iterator<Map.Entry<UUID, RateState>> it = override.entities.entrySet().iterator();
		while (it.hasNext()) {
			RateState state = it.next().getValue();
			if (!state.entity.isRemoved() && !state.entity.level().dimension().equals(dimension)) {
				restoreEntity(state);
				it.remove();
			}
		}
	}

	private static void restoreEntity(RateState state) {
		if (state.entity instanceof TimeDilationEntityAccess access) {
			double rate = access.anthology$getInheritedTimeDilationRate();
			if (Double.isFinite(state.appliedRate) && Math.abs(rate - state.appliedRate) <= 0.001D) {
				TimeDilationApi.setInheritedRate(state.entity, state.originalRate);
				TimeDilationManager.trackPotentiallyAffected(state.entity);
			}
		}
	}

	private static final class Override {
		private final Map<UUID, RateState> entities = new HashMap<>();
		private long expiresAt;
		private Override(long expiresAt) { this.expiresAt = expiresAt; }
	}

	private static final class RateState {
		private final Entity entity;
		private final ResourceKey<Level> dimension;
		private double originalRate;
		private double appliedRate;
		private RateState(Entity entity, ResourceKey<Level> dimension, double originalRate, double appliedRate) {
			this.entity = entity; this.dimension = dimension; this.originalRate = originalRate; this.appliedRate = appliedRate;
		}
	}
}
