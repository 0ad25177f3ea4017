/*
 * Defines a server-to-client packet that carries a shake intensity and a duration in ticks,
 * together with its network id and wire codec. It also registers a client-bound handler on the mod
 * bus under protocol version "1". When a packet arrives, the handler queues work that passes both
 * fields to HulkClient.shake.
 */
package com.eltelio.integrated_superheroes.hero;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server→client: shakes the player's view with the given intensity for the given number of ticks.
 *
 * <p>The actual camera shake runs client-side in {@link HulkClient#shake}.</p>
 */
public record ScreenShakePayload(float intensity, int ticks) implements CustomPacketPayload {

    /**
     * Both sides resolve the packet by this id, so it must stay identical on server and client.
     */
    public static final CustomPacketPayload.Type<ScreenShakePayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "screen_shake"));

    /**
     * The float comes first and the tick count second, as a variable-length int so small counts
     * take few bytes; swapping the order breaks decoding against peers that use the other order.
     */
    public static final StreamCodec<ByteBuf, ScreenShakePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, ScreenShakePayload::intensity,
            ByteBufCodecs.VAR_INT, ScreenShakePayload::ticks,
            ScreenShakePayload::new);

    @Override
    public Type<ScreenShakePayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // playToClient lets only the server send this packet, and enqueueWork moves the shake
            // call off the network thread onto the client's main thread.
            event.registrar("1").playToClient(
                    ScreenShakePayload.TYPE,
                    ScreenShakePayload.STREAM_CODEC,
                    (ScreenShakePayload payload, IPayloadContext context) -> context.enqueueWork(() ->
                            HulkClient.shake(payload.intensity(), payload.ticks())));
        }
    }
}
