/*
 * Server-to-client packet carrying a single state code (UP, DOWNED or READY) as a VarInt. Its
 * handler queues the work onto the client main thread and then passes the code to
 * DeadpoolClient.downed, which opens, updates or closes the death screen.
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

public record DeadpoolDownedPayload(int state) implements CustomPacketPayload {
    public static final int UP = 0;
    public static final int DOWNED = 1;
    public static final int READY = 2;

    public static final Type<DeadpoolDownedPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "deadpool_downed"));

    public static final StreamCodec<ByteBuf, DeadpoolDownedPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, DeadpoolDownedPayload::state,
            DeadpoolDownedPayload::new);

    @Override
    public Type<DeadpoolDownedPayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // enqueueWork moves the call off the network thread, because DeadpoolClient.downed
            // changes the current screen.
            event.registrar("1").playToClient(TYPE, STREAM_CODEC,
                    (payload, context) -> context.enqueueWork(
                            () -> DeadpoolClient.downed(payload.state())));
        }
    }
}
