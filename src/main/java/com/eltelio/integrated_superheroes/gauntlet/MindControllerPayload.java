/*
 * Switches a client's controller mode: true once the server counts the player as a controller or
 * mind-linked, and false when that stops. MindControlManager.syncControllers sends it only on
 * those changes, and the codec packs the single boolean through StreamCodec.composite.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MindControllerPayload(boolean active) implements CustomPacketPayload {
    public static final Type<MindControllerPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_mind_controller"));
    public static final StreamCodec<ByteBuf, MindControllerPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, MindControllerPayload::active, MindControllerPayload::new);

    @Override public Type<MindControllerPayload> type() { return TYPE; }
}
