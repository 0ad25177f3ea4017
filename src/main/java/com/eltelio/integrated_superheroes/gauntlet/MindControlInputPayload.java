/*
 * Carries one controller's movement keys, attack flag and view angles from client to server while
 * mind control or a mind link is active. The codec writes seven booleans and then two floats in a
 * fixed order, and the decoder reads them back in exactly that order. Reordering only one side
 * would shift every later field.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MindControlInputPayload(boolean up, boolean down, boolean left, boolean right, boolean jump,
        boolean sprint, boolean attack, float yaw, float pitch) implements CustomPacketPayload {
    /**
     * The id "integrated_superheroes:mind_control_input" is how the network layer tells this
     * payload apart, so it must stay distinct from the other payload ids.
     */
    public static final Type<MindControlInputPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "mind_control_input"));
    public static final StreamCodec<ByteBuf, MindControlInputPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, payload) -> {
                ByteBufCodecs.BOOL.encode(buffer, payload.up());
                ByteBufCodecs.BOOL.encode(buffer, payload.down());
                ByteBufCodecs.BOOL.encode(buffer, payload.left());
                ByteBufCodecs.BOOL.encode(buffer, payload.right());
                ByteBufCodecs.BOOL.encode(buffer, payload.jump());
                ByteBufCodecs.BOOL.encode(buffer, payload.sprint());
                ByteBufCodecs.BOOL.encode(buffer, payload.attack());
                // Angles go over the wire unvalidated; MindControlManager.acceptInput drops
                // non-finite values and wraps or clamps the rest on arrival.
                ByteBufCodecs.FLOAT.encode(buffer, payload.yaw());
                ByteBufCodecs.FLOAT.encode(buffer, payload.pitch());
            },
            buffer -> new MindControlInputPayload(
                    ByteBufCodecs.BOOL.decode(buffer), ByteBufCodecs.BOOL.decode(buffer),
                    ByteBufCodecs.BOOL.decode(buffer), ByteBufCodecs.BOOL.decode(buffer),
                    ByteBufCodecs.BOOL.decode(buffer), ByteBufCodecs.BOOL.decode(buffer),
                    ByteBufCodecs.BOOL.decode(buffer), ByteBufCodecs.FLOAT.decode(buffer),
                    ByteBufCodecs.FLOAT.decode(buffer)));

    /**
     * Returns the shared TYPE so the payload registry can match this instance to STREAM_CODEC.
     */
    @Override public Type<MindControlInputPayload> type() { return TYPE; }
}
