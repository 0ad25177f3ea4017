/*
 * Carries a snapshot of forced-weather zones from the server to the client: STREAM_CODEC writes it
 * as a counted list of Zone records, and the client handler replaces the StormZones mirror with
 * the list it receives. Registration subscribes on the mod event bus and registers the payload as
 * play-to-client under version "1".
 */
package com.eltelio.integrated_superheroes.hero;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Server to client: the full list of live forced-weather zones in the player's dimension. */
public record StormZonesPayload(List<StormZones.Zone> zones) implements CustomPacketPayload {
    public static final Type<StormZonesPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "storm_zones"));

    public static final StreamCodec<ByteBuf, StormZonesPayload> STREAM_CODEC = StreamCodec.composite(
            StormZones.Zone.STREAM_CODEC.apply(ByteBufCodecs.list()), StormZonesPayload::zones,
            StormZonesPayload::new);

    @Override
    public Type<StormZonesPayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // enqueueWork defers setClient to the client main thread instead of running it on the
            // network thread.
            event.registrar("1").playToClient(TYPE, STREAM_CODEC, (payload, context) ->
                    context.enqueueWork(() -> StormZones.setClient(payload.zones())));
        }
    }
}
