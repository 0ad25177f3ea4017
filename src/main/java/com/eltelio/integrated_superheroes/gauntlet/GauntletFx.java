package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.anthology.shake.CameraShakeSync;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/** Shared visual/audio language of the Gauntlet: server-side particle, shape, sound and camera-shake helpers. */
public final class GauntletFx {
	private GauntletFx() {}

	/** Dust tinted to the Stone's color at the given particle scale. */
	public static DustParticleOptions dust(String stone, float scale) {
		int color = GauntletAbilities.stoneColor(stone);
		// Unpacks 0xRRGGBB into 0..1 channels: 0xFF8000 gives (1.0, about 0.50, 0.0).
		return new DustParticleOptions(new Vector3f(((color >> 16) & 0xFF) / 255F, ((color >> 8) & 0xFF) / 255F, (color & 0xFF) / 255F), scale);
	}

	/** A burst of stone-colored dust at a point. */
	public static void burst(ServerLevel level, Vec3 at, String stone, int count, double spread) {
		level.sendParticles(dust(stone, 1.6F), at.x, at.y, at.z, count, spread, spread, spread, 0.05);
	}

	/** A plain particle burst (type + spread + speed). */
	public static void particles(ServerLevel level, ParticleOptions type, Vec3 at, int count, double spread, double speed) {
		level.sendParticles(type, at.x, at.y, at.z, count, spread, spread, spread, speed);
	}

	/** Horizontal ring of stone-colored dust just above the center; point count scales with the radius. */
	public static void ring(ServerLevel level, Vec3 center, double radius, String stone) {
		// About 12 points per block of radius, kept within 12..240: radius 5 gives 60, radius 0.5
		// gives 12, and radius 30 is capped at 240.
		int points = Math.clamp((int) (radius * 12), 12, 240);
		// Shape ids must match the switch in GauntletFxClient.spawn: 0 ring, 1 sphere, 2 box, 3
		// line, 4 ellipse.
		shape(level, new GauntletShapePayload(dust(stone, 2F), GauntletShapePayload.RING,
				center.x, center.y + 0.2, center.z, 0, 0, 0, (float) radius, points, 0.05F, 0F), center, radius);
	}

	/** Hollow sphere of stone-colored dust around a point. */
	public static void sphere(ServerLevel level, Vec3 center, double radius, String stone, int points) {
		shape(level, new GauntletShapePayload(dust(stone, 1.4F), GauntletShapePayload.SPHERE,
				center.x, center.y, center.z, 0, 0, 0, (float) radius, points, 0, 0), center, radius);
	}

	/** Edges of an axis-aligned box given by its two corners. */
	public static void box(ServerLevel level, ParticleOptions particle, Vec3 low, Vec3 high, int steps) {
		Vec3 center = low.add(high).scale(0.5);
		// The reach is half the diagonal, so players near any corner, not just the center, are
		// counted.
		shape(level, new GauntletShapePayload(particle, GauntletShapePayload.BOX,
				low.x, low.y, low.z, high.x, high.y, high.z, 0, steps, 0, 0), center, high.distanceTo(low) * 0.5);
	}

	/** Single spaced stroke between two points. */
	public static void line(ServerLevel level, ParticleOptions particle, Vec3 start, Vec3 end, int points, float spread) {
		Vec3 center = start.add(end).scale(0.5);
		shape(level, new GauntletShapePayload(particle, GauntletShapePayload.LINE,
				start.x, start.y, start.z, end.x, end.y, end.z, 0, points, spread, 0), center, end.distanceTo(start) * 0.5);
	}

	/** Spaced-point ellipse around a center with one axis along a horizontal vector and the other straight up with
	 * the given vertical radius, starting at {@code phase}. */
	public static void ellipse(ServerLevel level, ParticleOptions particle, Vec3 center, Vec3 horizontal, double vertical, int points, double phase) {
		// The radius field carries the vertical radius and the last field the start angle; the
		// reach is the larger of the two axes.
		shape(level, new GauntletShapePayload(particle, GauntletShapePayload.ELLIPSE,
				center.x, center.y, center.z, horizontal.x, horizontal.y, horizontal.z, (float) vertical, points, 0, (float) phase), center, Math.max(horizontal.length(), vertical));
	}

	/** Send a shape payload to every player within 32 blocks plus the shape's reach of its center. */
	private static void shape(ServerLevel level, GauntletShapePayload payload, Vec3 center, double reach) {
		// Padded past the radius: a shape's particles extend out to its far edge, farther than the center.
		double range = 32 + reach;
		// Compared squared to skip a square root per player: a ring of radius 10 gives range 42
		// and a limit of 1764.
		double rangeSqr = range * range;
		for (ServerPlayer player : level.players()) {
			if (player.distanceToSqr(center) <= rangeSqr) {
				// Players outside the range never receive the payload, so they see none of the
				// shape.
				PacketDistributor.sendToPlayer(player, payload);
			}
		}
	}

	public static void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
		// With a null source player, the sound goes to every nearby player, the caster included.
		level.playSound(null, at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, pitch);
	}

	/** Standard cast: main-hand swing + Stone-colored burst in front of the player + an optional sound. */
	public static void cast(ServerPlayer player, String stone, SoundEvent sound, float pitch) {
		// true also sends the swing animation back to the casting player's own client.
		player.swing(InteractionHand.MAIN_HAND, true);
		// Aims 0.8 blocks ahead of the eyes along the look direction and 0.4 lower, about where
		// the hand is.
		Vec3 hand = player.getEyePosition().add(player.getLookAngle().scale(0.8)).add(0, -0.4, 0);
		burst(player.serverLevel(), hand, stone, 18, 0.25);
		if (sound != null) {
			sound(player.serverLevel(), player.position(), sound, 1F, pitch);
		}
	}

	/** Anthology camera shake for players near {@code at}. */
	public static void shake(ServerLevel level, Vec3 at, float intensity, int duration, float radius) {
		CameraShakeSync.sendNearby(level, at, intensity, duration, radius);
	}
}
