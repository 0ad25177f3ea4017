/*
 * Tells the client which stone and ability were just selected, so the selection toast can show
 * them.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GauntletSelectionToastPayload(String stone, int ability) implements CustomPacketPayload {
	public static final Type<GauntletSelectionToastPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_selection_toast"));
	/**
	 * The stone is sent as a UTF-8 string and the ability as a VarInt. The client's show() ignores
	 * names it does not recognise as stones.
	 */
	public static final StreamCodec<ByteBuf, GauntletSelectionToastPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, GauntletSelectionToastPayload::stone,
			ByteBufCodecs.VAR_INT, GauntletSelectionToastPayload::ability,
			GauntletSelectionToastPayload::new
	);

	@Override
	public Type<GauntletSelectionToastPayload> type() {
		return TYPE;
	}
}
