// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.network.packet;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.power.Power;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A player's whole PlayerData, sent by the server to that player's client, which puts it on its copy of the player. */
public record PlayerDataSyncPacket(int entityId, String primaryPower, List<Power> activePowers,
        List<Power> availablePowers, List<String> passivePowers, List<String> states) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlayerDataSyncPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "player_data_sync"));

    private static final StreamCodec<ByteBuf, Power> POWER = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, Power::getName,
            ByteBufCodecs.STRING_UTF8, Power::getDisplayName,
            ByteBufCodecs.VAR_INT, Power::getActivationType,
            ByteBufCodecs.DOUBLE, Power::getCooldown,
            ByteBufCodecs.BOOL, Power::isActive,
            ByteBufCodecs.BOOL, Power::isHeld,
            Power::new);

    public static final StreamCodec<ByteBuf, PlayerDataSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PlayerDataSyncPacket::entityId,
            ByteBufCodecs.STRING_UTF8, PlayerDataSyncPacket::primaryPower,
            POWER.apply(ByteBufCodecs.list()), PlayerDataSyncPacket::activePowers,
            POWER.apply(ByteBufCodecs.list()), PlayerDataSyncPacket::availablePowers,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), PlayerDataSyncPacket::passivePowers,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), PlayerDataSyncPacket::states,
            PlayerDataSyncPacket::new);

    public static PlayerDataSyncPacket of(Player player) {
        PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        return new PlayerDataSyncPacket(player.getId(), data.getPrimaryPower(), data.getActivePowers(),
                data.getAvailablePowers(), data.getPassivePowers(), new ArrayList<>(data.getStates()));
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** On the client: the player with the packet's entity id in the client's level takes the sent data. */
    public static void handle(PlayerDataSyncPacket packet, IPayloadContext context) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || !(minecraft.level.getEntity(packet.entityId()) instanceof Player player)) {
            return;
        }
        PlayerData data = new PlayerData();
        data.setPrimaryPower(packet.primaryPower());
        data.setActivePowers(packet.activePowers());
        data.getAvailablePowers().addAll(packet.availablePowers());
        data.getPassivePowers().addAll(packet.passivePowers());
        data.getStates().addAll(packet.states());
        player.setData(AttachmentsRegistry.PLAYER_DATA.get(), data);
    }
}
