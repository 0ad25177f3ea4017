/*
 * Defines a network payload carrying an entity id, a move number and a variant, and registers a
 * client-bound handler for it on the mod event bus. The handler queues its work through the packet
 * context and only passes the three values to the client animation player when the Viltrumite
 * compat flag is set.
 */
package com.eltelio.integrated_superheroes.compat;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Asks clients to play a Viltrumite move animation on a player. */
public record ViltrumiteAnimationPayload(int entityId, int move, int variant) implements CustomPacketPayload {

	public static final Type<ViltrumiteAnimationPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "viltrumite_animation"));

	/**
	 * Each field is a variable-length int, encoded and decoded in this order, so the getters and
	 * constructor arguments must stay aligned.
	 */
	public static final StreamCodec<ByteBuf, ViltrumiteAnimationPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, ViltrumiteAnimationPayload::entityId,
			ByteBufCodecs.VAR_INT, ViltrumiteAnimationPayload::move,
			ByteBufCodecs.VAR_INT, ViltrumiteAnimationPayload::variant,
			ViltrumiteAnimationPayload::new);

	@Override
	public Type<ViltrumiteAnimationPayload> type() {
		return TYPE;
	}

	@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {

		private Registration() {
		}

		@SubscribeEvent
		public static void register(RegisterPayloadHandlersEvent event) {
			// Marked optional, so a connection is not refused when the other side lacks this
			// payload.
			event.registrar("1").optional().playToClient(TYPE, STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> {
				// Guards the call into the client class, whose code uses Viltrumite Core types.
				if (ModCompat.VILTRUMITE) {
					ViltrumiteAnimationsClient.apply(payload.entityId(), payload.move(), payload.variant());
				}
			}));
		}
	}
}
