// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.network.packet;

import com.stxllarplanes.marvellegacy.client.AnimationLayerType;

import io.netty.buffer.ByteBuf;

import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Tells a client to stop the animation on an entity's layer. */
public record StopAnimationPacket(int entityId, AnimationLayerType layer) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<StopAnimationPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "stop_animation"));

    public static final StreamCodec<ByteBuf, StopAnimationPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, StopAnimationPacket::entityId,
            AnimationLayerType.STREAM_CODEC, StopAnimationPacket::layer,
            StopAnimationPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StopAnimationPacket packet, IPayloadContext context) {
        Map<AnimationLayerType, ?> layers = PlayAnimationPacket.PLAYING.get(packet.entityId());
        if (layers != null) {
            layers.remove(packet.layer());
        }
    }
}
