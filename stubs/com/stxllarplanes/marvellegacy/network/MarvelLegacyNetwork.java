// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.network;

import com.stxllarplanes.marvellegacy.network.packet.ClientRequestAnimationPacket;
import com.stxllarplanes.marvellegacy.network.packet.PlayAnimationPacket;
import com.stxllarplanes.marvellegacy.network.packet.PlayerDataSyncPacket;
import com.stxllarplanes.marvellegacy.network.packet.PowerHandlerPacket;
import com.stxllarplanes.marvellegacy.network.packet.PowerSwapPacket;
import com.stxllarplanes.marvellegacy.network.packet.StopAnimationPacket;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers Marvel Legacy's payloads with their handlers. */
public class MarvelLegacyNetwork {
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(PowerHandlerPacket.TYPE, PowerHandlerPacket.STREAM_CODEC, PowerHandlerPacket::handle);
        registrar.playToServer(PowerSwapPacket.TYPE, PowerSwapPacket.STREAM_CODEC, PowerSwapPacket::handle);
        registrar.playToServer(ClientRequestAnimationPacket.TYPE, ClientRequestAnimationPacket.STREAM_CODEC, ClientRequestAnimationPacket::handle);
        registrar.playToClient(PlayAnimationPacket.TYPE, PlayAnimationPacket.STREAM_CODEC, PlayAnimationPacket::handle);
        registrar.playToClient(PlayerDataSyncPacket.TYPE, PlayerDataSyncPacket.STREAM_CODEC, PlayerDataSyncPacket::handle);
        registrar.playToClient(StopAnimationPacket.TYPE, StopAnimationPacket.STREAM_CODEC, StopAnimationPacket::handle);
    }
}
