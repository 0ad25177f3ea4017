// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The payload types registered through RegisterPayloadHandlersEvent, and their in-process delivery: a
 * payload is encoded and decoded again through its StreamCodec (as on the wire), then handed to the
 * handler of the receiving side, with work run at once.
 */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new LinkedHashMap<>();

    /**
     * The player on whose behalf this process's client sends serverbound payloads. By default: the
     * client's player if it is a ServerPlayer, else the current server's player with the same UUID,
     * else the client's player itself (null when there is none).
     */
    public static Supplier<Player> clientSender = NetworkRegistry::defaultClientSender;

    private NetworkRegistry() {
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> clientHandler,
            IPayloadHandler<T> serverHandler, String version, boolean optional) {
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    static synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> clientHandler,
            IPayloadHandler<T> serverHandler, String version, boolean optional) {
        if (REGISTRATIONS.containsKey(type.id())) {
            throw new IllegalStateException("Payload type registered twice: " + type.id());
        }
        REGISTRATIONS.put(type.id(), new Registration<>(type, codec, clientHandler, serverHandler, version, optional));
    }

    public static synchronized Map<ResourceLocation, Registration<?>> registrations() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(REGISTRATIONS));
    }

    public static synchronized void clear() {
        REGISTRATIONS.clear();
    }

    @SuppressWarnings("unchecked")
    private static synchronized Registration<CustomPacketPayload> registration(CustomPacketPayload payload) {
        Registration<?> registration = REGISTRATIONS.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload type not registered: " + payload.type().id());
        }
        return (Registration<CustomPacketPayload>) registration;
    }

    /** Hands a clientbound payload, as received by the client of receiver, to its client handler. */
    public static void handleOnClient(ServerPlayer receiver, CustomPacketPayload payload) {
        Registration<CustomPacketPayload> registration = registration(payload);
        if (registration.clientHandler() == null) {
            throw new IllegalStateException("Payload type has no client handler: " + payload.type().id());
        }
        registration.clientHandler().handle(roundTrip(registration, payload), new Context(receiver));
    }

    /** Hands a serverbound payload, sent by sender, to its server handler. */
    public static void handleOnServer(Player sender, CustomPacketPayload payload) {
        Registration<CustomPacketPayload> registration = registration(payload);
        if (registration.serverHandler() == null) {
            throw new IllegalStateException("Payload type has no server handler: " + payload.type().id());
        }
        registration.serverHandler().handle(roundTrip(registration, payload), new Context(sender));
    }

    private static CustomPacketPayload roundTrip(Registration<CustomPacketPayload> registration, CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(),
                server != null ? server.registryAccess() : RegistryAccess.HOST);
        registration.codec().encode(buf, payload);
        return registration.codec().decode(buf);
    }

    private static Player defaultClientSender() {
        Player player = Minecraft.getInstance().player;
        if (player == null || player instanceof ServerPlayer) {
            return player;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            ServerPlayer serverPlayer = server.getPlayerList().getPlayer(player.getUUID());
            if (serverPlayer != null) {
                return serverPlayer;
            }
        }
        return player;
    }
}
