// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Sends payloads. In this host every send is delivered in process through NetworkRegistry: serverbound
 * ones to the server handler (sender NetworkRegistry.clientSender), clientbound ones to the client handler
 * once per receiving player (context player = that player). "Tracking" players are the players in the
 * entity's level.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) {
            NetworkRegistry.handleOnServer(NetworkRegistry.clientSender.get(), p);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) {
            NetworkRegistry.handleOnClient(player, p);
        }
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendToAll(new ArrayList<>(level.players()), payload, payloads);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<ServerPlayer> players = tracking(entity);
        // The level's player list includes the entity itself when it is a player, so it is removed
        // here to exclude self, as NeoForge does; NeoForge, however, sends only to players
        // actually tracking the entity, not to every player in the level.
        players.remove(entity);
        sendToAll(players, payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<ServerPlayer> players = tracking(entity);
        if (entity instanceof ServerPlayer self && !players.contains(self)) {
            players.add(self);
        }
        sendToAll(players, payload, payloads);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            sendToAll(new ArrayList<>(server.getPlayerList().getPlayers()), payload, payloads);
        }
    }

    private static List<ServerPlayer> tracking(Entity entity) {
        return entity.level() instanceof ServerLevel level ? new ArrayList<>(level.players()) : new ArrayList<>();
    }

    private static void sendToAll(List<ServerPlayer> players, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : players) {
            sendToPlayer(player, payload, payloads);
        }
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> list = new ArrayList<>();
        list.add(payload);
        list.addAll(List.of(payloads));
        return list;
    }
}
