/*
 * Carries one integer meter value from server to client. STREAM_CODEC writes it as a
 * variable-length int and rebuilds the record from it, and TYPE names the channel. The nested
 * Registration class registers both on the mod event bus under protocol version "1". On arrival
 * the handler defers to the client's main thread and passes the value to
 * KittyPower.setClientMeter.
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

/** Server → client: the player's Phase meter value. */
public record PhaseMeterPayload(int meter) implements CustomPacketPayload {
    public static final Type<PhaseMeterPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "phase_meter"));

    public static final StreamCodec<ByteBuf, PhaseMeterPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, PhaseMeterPayload::meter, PhaseMeterPayload::new);

    @Override
    public Type<PhaseMeterPayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // enqueueWork moves the meter update off the network thread onto the main client
            // thread.
            event.registrar("1").playToClient(TYPE, STREAM_CODEC,
                    (PhaseMeterPayload payload, IPayloadContext context) ->
                            context.enqueueWork(() -> KittyPower.setClientMeter(payload.meter())));
        }
    }
}
