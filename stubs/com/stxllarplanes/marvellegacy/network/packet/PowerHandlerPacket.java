// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.network.packet;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.power.Power;
import com.stxllarplanes.marvellegacy.power.wolverineattacks.WolverineAttacks;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * An ability key went down ("press") or up ("release") on a slot. Sent by the client, handled on
 * the server.
 */
public record PowerHandlerPacket(String inputType, String ability, int slot) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PowerHandlerPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "power_handler"));

    public static final StreamCodec<ByteBuf, PowerHandlerPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PowerHandlerPacket::inputType,
            ByteBufCodecs.STRING_UTF8, PowerHandlerPacket::ability,
            ByteBufCodecs.VAR_INT, PowerHandlerPacket::slot,
            PowerHandlerPacket::new);

    /** The power that starts Wolverine's berserker barrage. */
    public static final String BERSERKER_BARRAGE = "berserker_barrage";

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Press: a slot that still holds the named power and has no cooldown left turns it on, or off
     * again for a toggled power. Release: a held power turns off.
     */
    public static void handle(PowerHandlerPacket packet, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        Power power = data.getActivePower(packet.slot());
        if (!power.getName().equals(packet.ability()) || "none".equals(power.getName())) {
            return;
        }
        if ("press".equals(packet.inputType())) {
            if (power.getCooldown() > 0) {
                return;
            }
            if (BERSERKER_BARRAGE.equals(power.getName())) {
                WolverineAttacks.berserkerBarrage(player);
            }
            if (power.getActivationType() == 1) {
                power.setHeld(true);
                power.setActive(true);
            } else {
                power.setActive(!power.isActive());
            }
        } else if ("release".equals(packet.inputType()) && power.isHeld()) {
            power.setHeld(false);
            power.setActive(false);
        }
        PlayerData.sync(player);
    }
}
