/*
 * Carries the mind-link state to the client: the target's network entity id and whether the link
 * is active. MindLinkManager sends the target id with true when a link starts, and -1 with false
 * when it ends.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Puts the client into mind-link mode aimed at one entity, or ends it. */
public record MindLinkPayload(int entityId, boolean active) implements CustomPacketPayload {
    public static final Type<MindLinkPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_mind_link"));
    /**
     * Writes the id as a VarInt, then the flag; decoding reads them back in that order.
     */
    public static final StreamCodec<ByteBuf, MindLinkPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MindLinkPayload::entityId,
            ByteBufCodecs.BOOL, MindLinkPayload::active,
            MindLinkPayload::new);

    @Override
    public Type<MindLinkPayload> type() {
        return TYPE;
    }
}
