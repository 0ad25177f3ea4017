/*
 * Client-to-server packet carrying a dimension id, block coordinates and a generate flag.
 * SpaceDestinationScreen sends it, and SpaceDestinationManager.select takes it as input.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SpaceDestinationPayload(ResourceLocation dimension, int x, int y, int z,
        boolean generate) implements CustomPacketPayload {
    /**
     * The id "integrated_superheroes:space_destination" identifies this payload type on the
     * network.
     */
    public static final Type<SpaceDestinationPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "space_destination"));
    /**
     * Writes the id, x, y, z and the flag in this order, and reads them back in the same order
     * into the constructor. Both sides must agree on the order.
     */
    public static final StreamCodec<ByteBuf, SpaceDestinationPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, SpaceDestinationPayload::dimension,
            ByteBufCodecs.INT, SpaceDestinationPayload::x,
            ByteBufCodecs.INT, SpaceDestinationPayload::y,
            ByteBufCodecs.INT, SpaceDestinationPayload::z,
            ByteBufCodecs.BOOL, SpaceDestinationPayload::generate,
            SpaceDestinationPayload::new);

    @Override
    public Type<SpaceDestinationPayload> type() {
        return TYPE;
    }
}
