// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.network.packet;

import com.stxllarplanes.marvellegacy.client.AnimationLayerType;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A client asks the server to play an animation on its own player for everyone who sees it. */
public record ClientRequestAnimationPacket(int entityId, ResourceLocation animation, AnimationLayerType layer)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ClientRequestAnimationPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "client_request_animation"));

    public static final StreamCodec<ByteBuf, ClientRequestAnimationPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ClientRequestAnimationPacket::entityId,
            ResourceLocation.STREAM_CODEC, ClientRequestAnimationPacket::animation,
            AnimationLayerType.STREAM_CODEC, ClientRequestAnimationPacket::layer,
            ClientRequestAnimationPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Only a request for the sender's own player is passed on. */
    public static void handle(ClientRequestAnimationPacket packet, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player && player.getId() == packet.entityId()) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                    new PlayAnimationPacket(packet.entityId(), packet.animation(), packet.layer()));
        }
    }
}
