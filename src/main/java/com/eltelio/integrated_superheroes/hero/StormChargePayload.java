/*
 * Network message carrying an entity id and a charged flag from server to client. It is encoded as
 * a var-int followed by a boolean and registered under protocol version "1". On arrival, the
 * handler defers to the client main thread and updates StormCharge's client set.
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

public record StormChargePayload(int entityId, boolean charged) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<StormChargePayload> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "storm_charge"));

	/**
	 * Field order in the codec must match the record's constructor order: entityId, then charged.
	 */
	public static final StreamCodec<ByteBuf, StormChargePayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, StormChargePayload::entityId,
			ByteBufCodecs.BOOL, StormChargePayload::charged,
			StormChargePayload::new);

	@Override
	public CustomPacketPayload.Type<StormChargePayload> type() {
		return TYPE;
	}

	@EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(RegisterPayloadHandlersEvent event) {
			// enqueueWork runs the set update on the client main thread instead of the network
			// thread.
			event.registrar("1").playToClient(TYPE, STREAM_CODEC, (payload, context) ->
					context.enqueueWork(() -> StormCharge.setClient(payload.entityId(), payload.charged())));
		}
	}
}
