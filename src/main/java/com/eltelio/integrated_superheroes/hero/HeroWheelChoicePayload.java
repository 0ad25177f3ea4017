/*
 * Carries a player's pick from an ability option wheel from client to server as two UTF-8 strings,
 * ability name first, then option id. The nested registration class hooks the record into the mod
 * event bus, so each received payload is queued onto the game thread and passed to
 * HeroWheels.choose, which decides whether the pick has any effect.
 */
package com.eltelio.integrated_superheroes.hero;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-to-server selected option for a hero wheel. */
public record HeroWheelChoicePayload(String ability, String option) implements CustomPacketPayload {
    public static final Type<HeroWheelChoicePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "hero_wheel_choice"));
    public static final StreamCodec<ByteBuf, HeroWheelChoicePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, HeroWheelChoicePayload::ability,
            ByteBufCodecs.STRING_UTF8, HeroWheelChoicePayload::option,
            HeroWheelChoicePayload::new);

    @Override
    public Type<HeroWheelChoicePayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // The handler only queues work, so the player and world are touched on the game thread
            // rather than the network thread.
            event.registrar("1").playToServer(TYPE, STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> {
                // A context without a server player drops the payload.
                if (context.player() instanceof ServerPlayer player) {
                    HeroWheels.choose(player, payload.ability(), payload.option());
                }
            }));
        }
    }
}
