/*
 * A network message that carries an entity id and a caption key from the server to the client.
 * STREAM_CODEC writes the id as a VarInt and then the key as UTF-8, and reads them back in the
 * same order into a new record. The nested Registration registers the message on the mod bus for
 * client-bound play traffic under protocol version "1". On arrival, the handler defers
 * DeadpoolClient.caption through enqueueWork so it runs on the main client thread rather than the
 * network thread.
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

/** Server-to-client Deadpool caption: an entity id and a caption key, shown by {@code DeadpoolClient}. */
public record DeadpoolCaptionPayload(int entityId, String key) implements CustomPacketPayload {
	public static final Type<DeadpoolCaptionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "deadpool_caption"));

	/**
	 * The field order here sets the wire order, and decoding passes the values to the constructor
	 * in that same order.
	 */
	public static final StreamCodec<ByteBuf, DeadpoolCaptionPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, DeadpoolCaptionPayload::entityId,
			ByteBufCodecs.STRING_UTF8, DeadpoolCaptionPayload::key,
			DeadpoolCaptionPayload::new);

	@Override
	public Type<DeadpoolCaptionPayload> type() {
		return TYPE;
	}

	@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(RegisterPayloadHandlersEvent event) {
			// Version "1" must match on both sides for the payload to be accepted.
			event.registrar("1").playToClient(TYPE, STREAM_CODEC, (payload, context) ->
					context.enqueueWork(() -> DeadpoolClient.caption(payload.entityId(), payload.key())));
		}
	}
}
