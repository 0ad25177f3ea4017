/*
 * Network message carrying the freeze owner UUIDs for one dimension, sent by TimeFreezeManager. An
 * empty list means no freeze is active there.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TimeFreezePayload(List<UUID> owners) implements CustomPacketPayload {
    public static final Type<TimeFreezePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "integrated_superheroes", "time_freeze"));

    /**
     * Encodes the owners as a count-prefixed sequence of UUIDs and rebuilds the record from that
     * on decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TimeFreezePayload> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()),
                    TimeFreezePayload::owners,
                    TimeFreezePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
