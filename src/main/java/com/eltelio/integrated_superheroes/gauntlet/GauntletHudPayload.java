/*
 * Carries the gauntlet's server-side HUD state to the client: the reality clipboard contents,
 * rewind fill, reality radius and time-field rate. STREAM_CODEC writes the fields in declaration
 * order and reads them back in exactly that order, so any field added or reordered must be changed
 * in both lambdas together. Because this is a record, equality covers every field; the sync code
 * relies on that to skip unchanged sends, and the HUD relies on it to reuse a cached card.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GauntletHudPayload(
		String clipLabel,
		int clipCount,
		List<Integer> clipSize,
		int clipFacing,
		int clipRotation,
		boolean clipEntity,
		float rewindFill,
		int realityRadius,
		int timeRate
) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<GauntletHudPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_hud"));
	public static final StreamCodec<ByteBuf, GauntletHudPayload> STREAM_CODEC = StreamCodec.of((buffer, payload) -> {
		ByteBufCodecs.STRING_UTF8.encode(buffer, payload.clipLabel());
		ByteBufCodecs.VAR_INT.encode(buffer, payload.clipCount());
		// list(3) bounds the size list to three varints, one each for X, Y and Z.
		ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(3)).encode(buffer, payload.clipSize());
		ByteBufCodecs.VAR_INT.encode(buffer, payload.clipFacing());
		ByteBufCodecs.VAR_INT.encode(buffer, payload.clipRotation());
		ByteBufCodecs.BOOL.encode(buffer, payload.clipEntity());
		ByteBufCodecs.FLOAT.encode(buffer, payload.rewindFill());
		ByteBufCodecs.VAR_INT.encode(buffer, payload.realityRadius());
		ByteBufCodecs.VAR_INT.encode(buffer, payload.timeRate());
	}, buffer -> new GauntletHudPayload(
			ByteBufCodecs.STRING_UTF8.decode(buffer),
			ByteBufCodecs.VAR_INT.decode(buffer),
			ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(3)).decode(buffer),
			ByteBufCodecs.VAR_INT.decode(buffer),
			ByteBufCodecs.VAR_INT.decode(buffer),
			ByteBufCodecs.BOOL.decode(buffer),
			ByteBufCodecs.FLOAT.decode(buffer),
			ByteBufCodecs.VAR_INT.decode(buffer),
			ByteBufCodecs.VAR_INT.decode(buffer)
	));

	/**
	 * Default before any sync arrives: an empty clipboard label, zero fill and radius, and a time
	 * rate of 25.
	 */
	public static final GauntletHudPayload EMPTY = new GauntletHudPayload("", 0, List.of(0, 0, 0), 0, 0, false, 0.0F, 0, 25);

	@Override
	public CustomPacketPayload.Type<GauntletHudPayload> type() {
		return TYPE;
	}
}
