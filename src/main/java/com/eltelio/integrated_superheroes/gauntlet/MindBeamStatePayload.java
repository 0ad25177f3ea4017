/*
 * Carries one mind beam's state over the network: an active flag, its kind, an entity id, start
 * and end coordinates, and an age. TYPE names the payload's channel and STREAM_CODEC converts it
 * to and from bytes.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MindBeamStatePayload(boolean active, int beamKind, int entityId, double startX, double startY, double startZ,
                                   double endX, double endY, double endZ, int age) implements CustomPacketPayload {
    public static final Type<MindBeamStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "mind_beam_state"));
    /**
     * Fields are written in declaration order, with ints as VarInts and coordinates as 8-byte
     * doubles. The decoder reads them in the same order because Java evaluates constructor
     * arguments left to right, so reordering only one side corrupts every field after the change.
     */
    public static final StreamCodec<ByteBuf, MindBeamStatePayload> STREAM_CODEC = StreamCodec.of((buffer, payload) -> {
        ByteBufCodecs.BOOL.encode(buffer, payload.active());
        ByteBufCodecs.VAR_INT.encode(buffer, payload.beamKind());
        ByteBufCodecs.VAR_INT.encode(buffer, payload.entityId());
        ByteBufCodecs.DOUBLE.encode(buffer, payload.startX());
        ByteBufCodecs.DOUBLE.encode(buffer, payload.startY());
        ByteBufCodecs.DOUBLE.encode(buffer, payload.startZ());
        ByteBufCodecs.DOUBLE.encode(buffer, payload.endX());
        ByteBufCodecs.DOUBLE.encode(buffer, payload.endY());
        ByteBufCodecs.DOUBLE.encode(buffer, payload.endZ());
        ByteBufCodecs.VAR_INT.encode(buffer, payload.age());
    }, buffer -> new MindBeamStatePayload(ByteBufCodecs.BOOL.decode(buffer), ByteBufCodecs.VAR_INT.decode(buffer), ByteBufCodecs.VAR_INT.decode(buffer),
        ByteBufCodecs.DOUBLE.decode(buffer), ByteBufCodecs.DOUBLE.decode(buffer), ByteBufCodecs.DOUBLE.decode(buffer),
        ByteBufCodecs.DOUBLE.decode(buffer), ByteBufCodecs.DOUBLE.decode(buffer), ByteBufCodecs.DOUBLE.decode(buffer), ByteBufCodecs.VAR_INT.decode(buffer)));

    @Override
    public Type<MindBeamStatePayload> type() {
        return TYPE;
    }
}
