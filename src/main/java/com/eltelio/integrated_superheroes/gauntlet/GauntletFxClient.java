/*
 * Turns received shape and snap-dust payloads into particles and sounds in the current client
 * level, and does nothing when no level is loaded. spawn picks a point layout from the payload's
 * shape code and passes each computed point to emit, which jitters it by the payload's spread and
 * adds a particle with no motion. snapDust handles each entry through the private burst helper,
 * whose particles get random offsets and velocities. Nothing is kept between calls; randomness
 * comes from the level's own source.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Client half of the shape renderer: spreads a received {@link GauntletShapePayload} into particles in the client
 * level, and plays the snap-dust effect from a {@link SnapDustPayload}. */
public final class GauntletFxClient {
	private GauntletFxClient() {}

	/**
	 * An unknown shape code matches the empty default branch, so no particles appear.
	 */
	public static void spawn(GauntletShapePayload payload) {
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null) {
			return;
		}
		RandomSource random = level.getRandom();
		int points = payload.points();

		switch (payload.shape()) {
			case GauntletShapePayload.RING -> {
				for (int i = 0; i < points; i++) {
					// Steps of one full turn divided by the count, so 12 points land at 30 degree
					// steps and the last sits at 330 degrees without repeating the start.
					double angle = Math.PI * 2 * i / points;
					emit(level, random, payload,
							payload.ax() + Math.cos(angle) * payload.radius(),
							payload.ay(),
							payload.az() + Math.sin(angle) * payload.radius());
				}
			}
			case GauntletShapePayload.SPHERE -> {
				for (int i = 0; i < points; i++) {
					// A vector of three Gaussian samples points in an evenly spread direction, and
					// scaling it to the radius puts the point on the sphere's surface.
					double x = random.nextGaussian();
					double y = random.nextGaussian();
					double z = random.nextGaussian();
					double length = x * x + y * y + z * z;
					// Near-zero vectors are skipped rather than divided, so a sphere can show
					// slightly fewer particles than requested.
					if (length < 0.0001) {
						continue;
					}
					double scale = payload.radius() / Math.sqrt(length);
					emit(level, random, payload, payload.ax() + x * scale, payload.ay() + y * scale, payload.az() + z * scale);
				}
			}
			case GauntletShapePayload.BOX -> {
				double dx = payload.bx() - payload.ax();
				double dy = payload.by() - payload.ay();
				double dz = payload.bz() - payload.az();
				// Running to points inclusive covers both ends: points 4 gives t = 0, 0.25, 0.5,
				// 0.75, 1. With points 0 the max(1, ...) guard avoids dividing by zero and one
				// particle is placed at each edge's start.
				for (int i = 0; i <= points; i++) {
					double t = (double) i / Math.max(1, points);
					// Six of the box's edges, two along each axis.
					emit(level, random, payload, payload.ax() + dx * t, payload.ay(), payload.az());
					emit(level, random, payload, payload.ax() + dx * t, payload.by(), payload.bz());
					emit(level, random, payload, payload.ax(), payload.ay() + dy * t, payload.az());
					emit(level, random, payload, payload.bx(), payload.ay() + dy * t, payload.bz());
					emit(level, random, payload, payload.ax(), payload.ay(), payload.az() + dz * t);
					emit(level, random, payload, payload.bx(), payload.by(), payload.az() + dz * t);
				}
			}
			case GauntletShapePayload.LINE -> {
				for (int i = 0; i <= points; i++) {
					double t = (double) i / Math.max(1, points);
					emit(level, random, payload,
							payload.ax() + (payload.bx() - payload.ax()) * t,
							payload.ay() + (payload.by() - payload.ay()) * t,
							payload.az() + (payload.bz() - payload.az()) * t);
				}
			}
			case GauntletShapePayload.ELLIPSE -> {
				// Horizontal axis: (bx,0,bz); vertical: straight up at `radius`.
				for (int i = 0; i < points; i++) {
					// The phase rotates where the first point sits without changing the spacing
					// between points.
					double angle = payload.phase() + i * (Math.PI * 2 / points);
					double cos = Math.cos(angle);
					emit(level, random, payload,
							payload.ax() + payload.bx() * cos,
							payload.ay() + Math.sin(angle) * payload.radius(),
							payload.az() + payload.bz() * cos);
				}
			}
			default -> {}
		}
	}

	private static void emit(ClientLevel level, RandomSource random, GauntletShapePayload payload, double x, double y, double z) {
		ParticleOptions particle = payload.particle();
		float spread = payload.spread();
		// A spread of zero or less places the particle exactly on the computed point.
		if (spread > 0) {
			x += random.nextGaussian() * spread;
			y += random.nextGaussian() * spread;
			z += random.nextGaussian() * spread;
		}
		level.addParticle(particle, false, x, y, z, 0, 0, 0);
	}

	/** Snap-dust look for each entry: an ash column with a faint cloud over it, plus a soul-escape sound when the
	 * entry carries a valid sound source index. */
	public static void snapDust(SnapDustPayload payload) {
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null) {
			return;
		}
		RandomSource random = level.getRandom();
		SoundSource[] sources = SoundSource.values();
		for (SnapDustPayload.Entry entry : payload.entries()) {
			double centerY = entry.y() + entry.height() * 0.5;
			// Width is scaled and clamped to 0.25..0.8: width 0.6 gives 0.33, width 2 gives 0.8
			// and width 0.2 gives 0.25.
			double spread = Math.max(0.25, Math.min(0.8, entry.width() * 0.55));
			burst(level, random, ParticleTypes.ASH, entry.x(), centerY, entry.z(), 28, spread, entry.height() * 0.35, spread, 0.035);
			burst(level, random, ParticleTypes.CLOUD, entry.x(), centerY, entry.z(), 10, spread * 0.65, entry.height() * 0.25, spread * 0.65, 0.02);
			int index = entry.sound();
			// The index is read as a position in SoundSource.values(), so a negative or too-large
			// value such as -1 plays no sound.
			if (index >= 0 && index < sources.length) {
				// Local playback at the center of the entry's block.
				level.playLocalSound(Math.floor(entry.x()) + 0.5, Math.floor(entry.y()) + 0.5, Math.floor(entry.z()) + 0.5,
						SoundEvents.SOUL_ESCAPE.value(), sources[index], 0.7F, 0.75F, false);
			}
		}
	}

	private static void burst(ClientLevel level, RandomSource random, ParticleOptions particle, double x, double y, double z,
			int count, double spreadX, double spreadY, double spreadZ, double speed) {
		// Offsets and velocities are drawn independently for each particle, scaled per axis by the
		// spreads and by speed.
		for (int i = 0; i < count; i++) {
			level.addParticle(particle, false,
					x + random.nextGaussian() * spreadX,
					y + random.nextGaussian() * spreadY,
					z + random.nextGaussian() * spreadZ,
					random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
		}
	}
}
