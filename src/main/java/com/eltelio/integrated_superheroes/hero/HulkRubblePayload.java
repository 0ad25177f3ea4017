/*
 * Carries the positions broken in one rampage pass and its tier from server to client. The client
 * handler passes them to the rubble renderer on the main thread. The codec writes the position
 * list and then the tier as a var-int, and reads them back in that order into the record.
 */
package com.eltelio.integrated_superheroes.hero;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

// Blocks Hulk knocked loose, broadcast to everyone tracking him so each client can
// render rubble for them.
public record HulkRubblePayload(List<BlockPos> blocks, int tier) implements CustomPacketPayload {
    public static final Type<HulkRubblePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "hulk_rubble"));
    /**
     * Field order here fixes the wire format; both sides must agree on it.
     */
    public static final StreamCodec<ByteBuf, HulkRubblePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list()), HulkRubblePayload::blocks,
            ByteBufCodecs.VAR_INT, HulkRubblePayload::tier,
            HulkRubblePayload::new
    );

    @Override
    public Type<HulkRubblePayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // Registers protocol version "1" for server-to-client only. enqueueWork moves the
            // renderer call off the network thread onto the client's main thread.
            event.registrar("1").playToClient(TYPE, STREAM_CODEC, (payload, context) -> context.enqueueWork(
                    () -> HulkRubbleRenderer.add(payload.blocks(), payload.tier())));
        }
    }
}
