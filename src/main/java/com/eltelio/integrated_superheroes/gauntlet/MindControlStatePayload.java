/*
 * Tells a client whether it is under mind control and, if so, which movement keys and view angles
 * to apply. MindControlManager sends it from tick() when the relayed input changes and once with
 * controlled=false on release. Its wire format is seven booleans, controlled first, then yaw and
 * pitch; encoder and decoder must keep this order. Unlike the input payload it has no attack flag,
 * because attacks on a controlled player are carried out by the server itself.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MindControlStatePayload(boolean controlled, boolean up, boolean down, boolean left,
        boolean right, boolean jump, boolean sprint, float yaw, float pitch)
        implements CustomPacketPayload {
    /**
     * The id "integrated_superheroes:mind_control_state" must not collide with the input or
     * controller payload ids.
     */
    public static final Type<MindControlStatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "mind_control_state"));
    public static final StreamCodec<ByteBuf, MindControlStatePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, packet) -> {
                        // controlled leads the packet, so a false value marks the end of control
                        // and the other fields just carry neutral keys and the player's own
                        // angles.
                        ByteBufCodecs.BOOL.encode(buffer, packet.controlled());
                        ByteBufCodecs.BOOL.encode(buffer, packet.up());
                        ByteBufCodecs.BOOL.encode(buffer, packet.down());
                        ByteBufCodecs.BOOL.encode(buffer, packet.left());
                        ByteBufCodecs.BOOL.encode(buffer, packet.right());
                        ByteBufCodecs.BOOL.encode(buffer, packet.jump());
                        ByteBufCodecs.BOOL.encode(buffer, packet.sprint());
                        ByteBufCodecs.FLOAT.encode(buffer, packet.yaw());
                        ByteBufCodecs.FLOAT.encode(buffer, packet.pitch());
                    },
                    buffer -> new MindControlStatePayload(
                            ByteBufCodecs.BOOL.decode(buffer),
                            ByteBufCodecs.BOOL.decode(buffer),
                            ByteBufCodecs.BOOL.decode(buffer),
                            ByteBufCodecs.BOOL.decode(buffer),
                            ByteBufCodecs.BOOL.decode(buffer),
                            ByteBufCodecs.BOOL.decode(buffer),
                            ByteBufCodecs.BOOL.decode(buffer),
                            ByteBufCodecs.FLOAT.decode(buffer),
                            ByteBufCodecs.FLOAT.decode(buffer)));

    /**
     * Lets the payload registry link each packet back to TYPE and STREAM_CODEC.
     */
    @Override
    public Type<MindControlStatePayload> type() {
        return TYPE;
    }
}
