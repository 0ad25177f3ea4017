package com.eltelio.integrated_superheroes.hero;

import com.eltelio.anthology.beam.BeamController;
import com.eltelio.anthology.beam.BeamSettings;
import com.eltelio.anthology.beam.BeamTerrainMode;
import com.eltelio.integrated_superheroes.gauntlet.MindBeamStatePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Holds each player's active Anthology beams, keyed by channel, and runs them server-side
 * through {@link BeamController}. Each channel has its own render kind and tuning; the
 * resolved beam segment is broadcast to nearby players every tick.
 */
public final class HeroBeams {
	/** King's fire beam. */
	public static final int KING_FIRE = 1;
	/** Queen's red power-beam. */
	public static final int QUEEN_RED = 3;

	/** One beam channel's shape and tuning. */
	public record Spec(int renderKind, BeamSettings settings, BeamTerrainMode terrain,
			float yawOffset, double forwardOffset, double downOffset, int fireSeconds, float wobble) {
	}

	/** One live beam: its controller, spec, the advancement cast it was fired in, and its remaining ticks. */
	private static final class Active {
		private final BeamController controller;
		private final Spec spec;
		private final HeroAdvancements.Cast cast;
		private int ticksLeft;
		private int age;

		private Active(BeamController controller, Spec spec) {
			this.controller = controller;
			this.spec = spec;
			// The cast is captured when the beam is fired, so damage on later ticks is credited to
			// that cast.
			this.cast = HeroAdvancements.current();
			this.ticksLeft = spec.settings().durationTicks();
		}
	}

	/**
	 * Maps player UUID to channel to beam. A player with no live beams has no entry, because stop
	 * drops the emptied inner map.
	 */
	private static final Map<UUID, Map<Integer, Active>> BEAMS = new HashMap<>();

	private HeroBeams() {
	}

	/**
	 * Derives a beam's full {@link BeamSettings} from the few knobs a channel varies; the rest
	 * are fixed defaults. Terrain handling is enabled when {@code terrainIntensity} is positive.
	 */
	public static BeamSettings settings(double range, int durationTicks,
			float pathRadius, float impactRadius, double damage, float knockbackStrength,
			int terrainDuration, double terrainIntensity, double dropResistance,
			double maxResistanceDuration) {
		// Range fills both range slots. A terrainIntensity of 4.0 puts 2.0 and 4.0 into the two
		// terrain fields, and terrain is enabled only when the intensity is above 0.
		return new BeamSettings(
				range,
				0.0D,
				1.5D,
				durationTicks,
				1,
				1,
				pathRadius,
				impactRadius,
				(float) damage,
				knockbackStrength,
				terrainDuration,
				range,
				(float) (terrainIntensity * 0.5D),
				(float) terrainIntensity,
				6,
				1.0F,
				(float) dropResistance,
				(float) maxResistanceDuration,
				terrainIntensity > 0.0D,
				false);
	}

	/** Starts (or replaces) a beam on a channel; {@link #tick} then advances it every tick. */
	public static void fire(ServerPlayer player, int channel, Spec spec) {
		// Stopping first ends the old controller and sends an inactive state before the new beam
		// replaces it on the same channel.
		stop(player, channel);
		BEAMS.computeIfAbsent(player.getUUID(), id -> new HashMap<>())
				.put(channel, new Active(new BeamController(player), spec));
	}

	public static boolean isFiring(ServerPlayer player, int channel) {
		Map<Integer, Active> beams = BEAMS.get(player.getUUID());
		return beams != null && beams.containsKey(channel);
	}

	/** Ends one channel's beam and clears its render state for nearby viewers. */
	public static void stop(ServerPlayer player, int channel) {
		Map<Integer, Active> beams = BEAMS.get(player.getUUID());
		if (beams == null) {
			return;
		}

		Active active = beams.remove(channel);
		if (active != null) {
			active.controller.stop();
			broadcast(player, channel, active.spec.renderKind(), false, Vec3.ZERO, Vec3.ZERO, 0);
		}

		if (beams.isEmpty()) {
			BEAMS.remove(player.getUUID());
		}
	}

	public static void stopAll(ServerPlayer player) {
		Map<Integer, Active> beams = BEAMS.get(player.getUUID());
		if (beams == null) {
			return;
		}

		// Snapshot the channel keys — stop() mutates the map.
		for (Integer channel : beams.keySet().toArray(Integer[]::new)) {
			stop(player, channel);
		}
	}

	/** Advance all of {@code player}'s beams one server tick; ends them when expired, on death, or without a beam end. */
	public static void tick(ServerPlayer player) {
		Map<Integer, Active> beams = BEAMS.get(player.getUUID());
		if (beams == null) {
			return;
		}

		// A dead player's beams all end at once.
		if (!player.isAlive()) {
			stopAll(player);
			return;
		}

		// A copy is iterated because stop removes entries from beams.
		for (Map.Entry<Integer, Active> entry : new ArrayList<>(beams.entrySet())) {
			int channel = entry.getKey();
			Active active = entry.getValue();
			Spec spec = active.spec;

			// A beam with durationTicks 20 runs 20 ticks and is removed on the 21st call.
			if (active.ticksLeft <= 0) {
				stop(player, channel);
				continue;
			}

			// Origin and direction are recomputed every tick, so the beam follows the player's
			// look and the wobble is rolled again.
			Vec3 start = origin(player, spec);
			Vec3 direction = direction(player, spec);

			active.controller.start(start, start.add(direction.scale(spec.settings().range())), active.ticksLeft);
			// Run the controller's tick inside the beam's cast scope, counted as ability damage.
			HeroAdvancements.within(active.cast, () -> HeroAbilities.runAsAbilityDamage(() -> active.controller.tick(start, direction, null,
					spec.settings(), spec.terrain(), ignored -> {
					})));
			// The countdown follows the controller tick, so the first tick sees the full duration.
			// Age is 1 in the first broadcast.
			active.ticksLeft--;
			active.age++;

			Vec3 end = active.controller.beamEndPosition();
			if (end == null) {
				// No resolved beam end: stop the beam.
				stop(player, channel);
				continue;
			}

			broadcast(player, channel, spec.renderKind(), true, start, end, active.age);

			// Channel-specific impact effect the controller doesn't model: set what the beam
			// reaches ablaze.
			if (spec.fireSeconds() > 0) {
				burn(player, start, end, spec);
			}
		}
	}

	/**
	 * Ignites living entities on or near the live beam path and, for terrain-destroying beams,
	 * places a fire block at the beam end every fifth tick when {@code mobGriefing} allows it.
	 */
	private static void burn(ServerPlayer player, Vec3 start, Vec3 end, Spec spec) {
		ServerLevel level = player.serverLevel();
		AABB bounds = new AABB(start, end).inflate(spec.settings().impactDamageRadius());
		Vec3 path = end.subtract(start);
		// The floor avoids dividing by zero when the start and end coincide.
		double lengthSq = Math.max(0.0001D, path.lengthSqr());

		for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, bounds,
				entity -> entity != player && entity.isAlive())) {
			Vec3 center = living.getBoundingBox().getCenter();
			// Projects the entity centre onto the segment, clamped to 0..1; an entity halfway
			// along gives 0.5.
			double progress = Math.max(0.0D, Math.min(1.0D, center.subtract(start).dot(path) / lengthSq));
			Vec3 pathPoint = start.add(path.scale(progress));
			// At the very end the impact radius applies. Along the path it is the path radius plus
			// 0.5.
			double radius = progress >= 0.99D ? spec.settings().impactDamageRadius() : spec.settings().pathDamageRadius() + 0.5D;

			if (pathPoint.distanceToSqr(center) <= radius * radius) {
				living.igniteForSeconds(spec.fireSeconds());
			}
		}

		level.sendParticles(ParticleTypes.FLAME, end.x, end.y, end.z, 6, 0.3D, 0.3D, 0.3D, 0.02D);

		// Light a fire block at the hit point, only if it is air and fire can be placed there.
		if (spec.terrain() == BeamTerrainMode.DESTROY && player.tickCount % 5 == 0 && level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) {
			BlockPos firePos = BlockPos.containing(end);

			if (level.getBlockState(firePos).isAir() && BaseFireBlock.canBePlacedAt(level, firePos, player.getDirection())) {
				level.setBlockAndUpdate(firePos, BaseFireBlock.getState(level, firePos));
			}
		}

	}

	/**
	 * Starts at the eyes, shifts forward along the look and then straight down.
	 */
	private static Vec3 origin(ServerPlayer player, Spec spec) {
		return player.getEyePosition().add(player.getLookAngle().scale(spec.forwardOffset())).subtract(0.0D, spec.downOffset(), 0.0D);
	}

	/**
	 * A wobble of w adds up to ±w/2 degrees to both yaw and pitch.
	 */
	private static Vec3 direction(ServerPlayer player, Spec spec) {
		float yawOffset = spec.yawOffset();
		float pitchOffset = 0.0F;

		if (spec.wobble() > 0.0F) {
			yawOffset += (player.getRandom().nextFloat() - 0.5F) * spec.wobble();
			pitchOffset += (player.getRandom().nextFloat() - 0.5F) * spec.wobble();
		}

		return Vec3.directionFromRotation(player.getXRot() + pitchOffset, player.getYRot() + yawOffset);
	}

	private static void broadcast(ServerPlayer owner, int channel, int kind, boolean active, Vec3 start, Vec3 end, int age) {
		// Negative render keys, unique per owner and channel.
		int renderId = -(owner.getId() * 16 + channel + 1);
		MindBeamStatePayload payload = new MindBeamStatePayload(active, kind, renderId, start.x, start.y, start.z, end.x, end.y, end.z, age);

		for (ServerPlayer viewer : owner.serverLevel().players()) {
			// Viewers must be in the same level and within 192 blocks in straight-line distance.
			// The owner is included.
			if (viewer.distanceToSqr(owner) <= 192.0D * 192.0D) {
				PacketDistributor.sendToPlayer(viewer, payload);
			}
		}
	}
}
