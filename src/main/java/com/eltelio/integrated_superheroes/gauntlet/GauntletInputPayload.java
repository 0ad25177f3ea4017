/*
 * Carries one gauntlet input from client to server as an action code plus a numeric delta, which
 * the network handler passes to the ability controller.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GauntletInputPayload(int action, double delta) implements CustomPacketPayload {
	public static final Type<GauntletInputPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_input"));

	/**
	 * Fields are written in this order, with action as a VarInt, so small codes cost a single
	 * byte, and delta as a full 8-byte double.
	 */
	public static final StreamCodec<ByteBuf, GauntletInputPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, GauntletInputPayload::action,
			ByteBufCodecs.DOUBLE, GauntletInputPayload::delta,
			GauntletInputPayload::new
	);

	@Override
	public Type<GauntletInputPayload> type() {
		return TYPE;
	}
}
