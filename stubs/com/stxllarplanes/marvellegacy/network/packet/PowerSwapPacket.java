// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.network.packet;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A change picked on a power wheel. Action "toggle" flips the named passive flag on or off;
 * action "primary" makes the named power the primary one.
 */
public record PowerSwapPacket(String power, String action, List<String> extra) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PowerSwapPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "power_swap"));

    public static final StreamCodec<ByteBuf, PowerSwapPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PowerSwapPacket::power,
            ByteBufCodecs.STRING_UTF8, PowerSwapPacket::action,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), PowerSwapPacket::extra,
            PowerSwapPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PowerSwapPacket packet, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        if ("toggle".equals(packet.action())) {
            if (data.hasPassivePower(packet.power())) {
                data.removePassivePower(packet.power());
            } else {
                data.addPassivePower(packet.power());
            }
        } else if ("primary".equals(packet.action())) {
            data.setPrimaryPower(packet.power());
        } else {
            return;
        }
        PlayerData.sync(player);
    }
}
