/*
 * A server-to-client payload that describes a shape of particles by its parameters (particle type,
 * shape code, two points, radius, point count, spread and phase), which the client's effects code
 * turns into particles. Its codec is a hand-written write and read pair. It needs a
 * RegistryFriendlyByteBuf because the particle codec must have registry access to encode the
 * particle type.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * A batch of client-side particles describing a shape in world space. Only the shape's
 * parameters are sent; the receiving client derives the particle positions itself.
 */
public record GauntletShapePayload(
		ParticleOptions particle,
		int shape,
		double ax,
		double ay,
		double az,
		double bx,
		double by,
		double bz,
		float radius,
		int points,
		float spread,
		float phase
) implements CustomPacketPayload {

	/**
	 * Shape codes are sent as one byte, so every code must stay within 0..127 to read back
	 * unchanged.
	 */
	public static final int RING = 0;
	public static final int SPHERE = 1;
	public static final int BOX = 2;
	public static final int LINE = 3;
	public static final int ELLIPSE = 4;

	public static final Type<GauntletShapePayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_shape"));

	public static final StreamCodec<RegistryFriendlyByteBuf, GauntletShapePayload> STREAM_CODEC =
			StreamCodec.of(GauntletShapePayload::write, GauntletShapePayload::read);

	private static void write(RegistryFriendlyByteBuf buffer, GauntletShapePayload payload) {
		ParticleTypes.STREAM_CODEC.encode(buffer, payload.particle);
		// writeByte keeps only the low 8 bits and readByte sign-extends them, so a code of 200
		// would decode as -56.
		buffer.writeByte(payload.shape);
		buffer.writeDouble(payload.ax);
		buffer.writeDouble(payload.ay);
		buffer.writeDouble(payload.az);
		buffer.writeDouble(payload.bx);
		buffer.writeDouble(payload.by);
		buffer.writeDouble(payload.bz);
		buffer.writeFloat(payload.radius);
		buffer.writeVarInt(payload.points);
		buffer.writeFloat(payload.spread);
		buffer.writeFloat(payload.phase);
	}

	/**
	 * Must read the fields in exactly the order write() wrote them, because one mismatch shifts
	 * every later field. The point count is clamped on arrival, so a sent 10000 becomes 4096.
	 */
	private static GauntletShapePayload read(RegistryFriendlyByteBuf buffer) {
		return new GauntletShapePayload(
				ParticleTypes.STREAM_CODEC.decode(buffer),
				buffer.readByte(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readFloat(),
				// Caps the point count a single packet can request
				Math.min(buffer.readVarInt(), 4096),
				buffer.readFloat(),
				buffer.readFloat()
		);
	}

	@Override
	public Type<GauntletShapePayload> type() {
		return TYPE;
	}
}
