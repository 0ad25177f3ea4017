/*
 * Sends one entity's stretch state from server to client: an entity id, a mode, three floats and a
 * tick count, encoded as var-ints and floats. On arrival the handler passes the payload, together
 * with the receiving client's current level game time, to MrFantasticPower.receive.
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

/** Server -> client: a stretch state for an entity, handed to MrFantasticPower on arrival. */
public record StretchPayload(int entityId, int mode, float x, float y, float z, int ticks)
        implements CustomPacketPayload {
    public static final Type<StretchPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "stretch"));

    /**
     * Field order here must match the record's constructor parameters, which StretchPayload::new
     * receives in the same sequence.
     */
    public static final StreamCodec<ByteBuf, StretchPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, StretchPayload::entityId,
            ByteBufCodecs.VAR_INT, StretchPayload::mode,
            ByteBufCodecs.FLOAT, StretchPayload::x,
            ByteBufCodecs.FLOAT, StretchPayload::y,
            ByteBufCodecs.FLOAT, StretchPayload::z,
            ByteBufCodecs.VAR_INT, StretchPayload::ticks,
            StretchPayload::new);

    @Override
    public Type<StretchPayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // The game time is read when the queued work runs on the main thread, not when the
            // packet was sent.
            event.registrar("1").playToClient(TYPE, STREAM_CODEC, (payload, context) ->
                    context.enqueueWork(() ->
                            MrFantasticPower.receive(payload, context.player().level().getGameTime())));
        }
    }
}
