// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.network.packet;

import com.stxllarplanes.marvellegacy.client.AnimationLayerType;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Tells a client to play an animation on an entity's layer. */
public record PlayAnimationPacket(int entityId, ResourceLocation animation, AnimationLayerType layer)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlayAnimationPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "play_animation"));

    public static final StreamCodec<ByteBuf, PlayAnimationPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PlayAnimationPacket::entityId,
            ResourceLocation.STREAM_CODEC, PlayAnimationPacket::animation,
            AnimationLayerType.STREAM_CODEC, PlayAnimationPacket::layer,
            PlayAnimationPacket::new);

    /** The animation each entity id plays on the client, by layer; drawing is not done here. */
    public static final Map<Integer, Map<AnimationLayerType, ResourceLocation>> PLAYING = new HashMap<>();

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PlayAnimationPacket packet, IPayloadContext context) {
        PLAYING.computeIfAbsent(packet.entityId(), id -> new HashMap<>()).put(packet.layer(), packet.animation());
    }
}
