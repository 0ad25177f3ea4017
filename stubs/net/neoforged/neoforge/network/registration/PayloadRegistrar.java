// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payload types with their codec and handlers into NetworkRegistry, under one protocol version. */
public class PayloadRegistrar {
    private final String version;
    private final boolean optional;

    public PayloadRegistrar(String version) {
        this(version, false);
    }

    private PayloadRegistrar(String version, boolean optional) {
        this.version = version;
        this.optional = optional;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // The handler is passed to NetworkRegistry unwrapped, with no thread option on this
        // registrar; NeoForge's registrar by default wraps each handler so it runs on the main
        // game thread, and its executesOn method can change that.
        NetworkRegistry.register(type, codec, handler, null, version, optional);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(type, codec, null, handler, version, optional);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(type, codec, handler, handler, version, optional);
        return this;
    }

    /** Payloads registered through the returned registrar may be missing on the other side. */
    public PayloadRegistrar optional() {
        return new PayloadRegistrar(version, true);
    }

    public PayloadRegistrar versioned(String version) {
        return new PayloadRegistrar(version, optional);
    }
}
