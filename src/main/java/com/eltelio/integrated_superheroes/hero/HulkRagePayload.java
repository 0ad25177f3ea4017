/*
 * A server-to-client message carrying an entity id and a rage value, each written as a
 * variable-length int. Registering it makes the client pass every received payload to
 * HulkClient.receiveRage, queued onto the main game thread.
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

public record HulkRagePayload(int entityId, int rage) implements CustomPacketPayload {
    public static final Type<HulkRagePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "hulk_rage"));
    /**
     * Fields are written and read in the same order, entityId then rage. VAR_INT keeps small
     * values to fewer bytes.
     */
    public static final StreamCodec<ByteBuf, HulkRagePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, HulkRagePayload::entityId, ByteBufCodecs.VAR_INT, HulkRagePayload::rage, HulkRagePayload::new);

    @Override
    public Type<HulkRagePayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // playToClient registers this type for the server-to-client direction only.
            // enqueueWork defers the update off the network thread.
            event.registrar("1").playToClient(TYPE, STREAM_CODEC, (HulkRagePayload payload, IPayloadContext context) -> context.enqueueWork(() -> HulkClient.receiveRage(payload.entityId(), payload.rage())));
        }
    }
}
