/*
 * Server-to-client packet that starts a screen effect, with an effect kind and a duration in
 * ticks, both written as VarInts. The handler queues DeadpoolClient.fx on the client main thread,
 * which sets the matching countdown. Kinds outside the four constants decode without error but
 * have no effect there.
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

/** A client-side screen effect: which effect to show and for how many ticks. */
public record DeadpoolFxPayload(int kind, int ticks) implements CustomPacketPayload {
    /**
     * Effect kinds that DeadpoolClient.fx maps to its loading, pause, crack and retcon countdowns.
     */
    public static final int LOADING = 1;
    public static final int PAUSE = 2;
    public static final int BREAK = 3;
    public static final int RETCON = 4;

    public static final Type<DeadpoolFxPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "deadpool_fx"));

    public static final StreamCodec<ByteBuf, DeadpoolFxPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, DeadpoolFxPayload::kind,
            ByteBufCodecs.VAR_INT, DeadpoolFxPayload::ticks,
            DeadpoolFxPayload::new);

    @Override
    public Type<DeadpoolFxPayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // Effect state is static client data that the render events read, so the update runs
            // on the main thread.
            event.registrar("1").playToClient(TYPE, STREAM_CODEC,
                    (payload, context) -> context.enqueueWork(
                            () -> DeadpoolClient.fx(payload.kind(), payload.ticks())));
        }
    }
}
