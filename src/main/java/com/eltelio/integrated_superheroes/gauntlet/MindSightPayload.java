/*
 * Carries one mind-sight result to the client: network ids of living entities, block positions
 * packed with BlockPos.asLong, and how many ticks to show them. MindStone.sight fills it with at
 * most 512 ids and 768 positions.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Compact mind-stone sight overlay data: nearby living entities and nearby ore-tagged block positions. */
public record MindSightPayload(List<Integer> entities, List<Long> ores, int durationTicks) implements CustomPacketPayload {
    public static final Type<MindSightPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_mind_sight"));
    /**
     * Each list is written as a VarInt count followed by VarInt or VarLong elements, then the
     * duration follows. The field order must match the constructor.
     */
    public static final StreamCodec<ByteBuf, MindSightPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), MindSightPayload::entities,
            ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list()), MindSightPayload::ores,
            ByteBufCodecs.VAR_INT, MindSightPayload::durationTicks,
            MindSightPayload::new);

    @Override
    public Type<MindSightPayload> type() {
        return TYPE;
    }
}
