/*
 * Client-to-server request with no fields; its unit codec writes no bytes and always decodes to
 * the shared INSTANCE. The server handler runs on the main thread, checks that the sender is a
 * server player and hands it to HealingFactor.requestStand, which decides whether the player may
 * stand.
 */
package com.eltelio.integrated_superheroes.hero;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Sent by the client to ask the server to stand the downed player back up. */
public record DeadpoolStandUpPayload() implements CustomPacketPayload {
    /**
     * Shared instance; the record has no state, so one value serves for every send and decode.
     */
    public static final DeadpoolStandUpPayload INSTANCE = new DeadpoolStandUpPayload();

    public static final Type<DeadpoolStandUpPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "deadpool_stand_up"));

    public static final StreamCodec<ByteBuf, DeadpoolStandUpPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<DeadpoolStandUpPayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            event.registrar("1").playToServer(TYPE, STREAM_CODEC,
                    (payload, context) -> context.enqueueWork(() -> {
                        Player sender = context.player();
                        // The payload itself carries nothing, so the sending connection's player
                        // is the only input HealingFactor.requestStand receives.
                        if (sender instanceof ServerPlayer player) {
                            HealingFactor.requestStand(player);
                        }
                    }));
        }
    }
}
