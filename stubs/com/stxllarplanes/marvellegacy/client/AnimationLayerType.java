// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.client;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** The part of the player model an animation plays on. */
public enum AnimationLayerType {
    BODY,
    ARMS;

    public static final StreamCodec<ByteBuf, AnimationLayerType> STREAM_CODEC = StreamCodec.of(
            (buffer, layer) -> ByteBufCodecs.VAR_INT.encode(buffer, layer.ordinal()),
            buffer -> values()[ByteBufCodecs.VAR_INT.decode(buffer)]);
}
