/*
 * Defines a client-to-server packet that carries a scroll delta, together with its id, its codec
 * and a server-bound handler registered on the mod bus. On the server's main thread, the handler
 * first drops NaN and zero deltas. It then requires the sender to be a ServerPlayer with the
 * player-data attachment, the super_speed_pietro_maximoff primary power and an active speed_force
 * power. Only then does it pass the delta's sign to QuicksilverPower.adjustRate. Because the
 * server checks these conditions itself, a packet sent while they fail changes nothing.
 */
package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;
import com.stxllarplanes.marvellegacy.power.Power;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: SHIFT+scroll for the Speed Force power. {@code delta} is the scroll sign
 * ({@code -1} / {@code +1}), passed on to {@link QuicksilverPower#adjustRate}.
 */
public record SpeedForcePayload(double delta) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SpeedForcePayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "speed_force"));

    /**
     * The delta travels as a full 8-byte double, although the handler uses only its sign.
     */
    public static final StreamCodec<ByteBuf, SpeedForcePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, SpeedForcePayload::delta,
            SpeedForcePayload::new);

    @Override
    public Type<SpeedForcePayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "integrated_superheroes", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {

        private Registration() {
        }

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // Protocol version "1", and playToServer means only the client may send this packet.
            event.registrar("1").playToServer(
                    SpeedForcePayload.TYPE,
                    SpeedForcePayload.STREAM_CODEC,
                    (SpeedForcePayload payload, IPayloadContext context) -> context.enqueueWork(() -> {
                        double delta = payload.delta();
                        // Math.signum(NaN) returns NaN, so NaN has to be rejected here; 0.0 and
                        // -0.0 both equal 0.0 and also return.
                        if (Double.isNaN(delta) || delta == 0.0) {
                            return;
                        }
                        // signum collapses any magnitude, so 3.7 becomes 1.0 and -0.2 becomes
                        // -1.0; adjustRate therefore only ever receives -1.0 or 1.0.
                        if (context.player() instanceof ServerPlayer sp && isSpeedForceActive(sp)) {
                            QuicksilverPower.adjustRate(sp, Math.signum(delta));
                        }
                    }));
        }

        private static boolean isSpeedForceActive(ServerPlayer sp) {
            // A player without the attachment is rejected before getData is used.
            if (!sp.hasData(AttachmentsRegistry.PLAYER_DATA.get())) {
                return false;
            }
            PlayerData data = sp.getData(AttachmentsRegistry.PLAYER_DATA.get());
            if (!"super_speed_pietro_maximoff".equals(data.getPrimaryPower())) {
                return false;
            }
            // Null entries are skipped, and a speed_force power that is listed but inactive does
            // not count; any single active one is enough.
            for (Power p : data.getActivePowers()) {
                if (p != null && "speed_force".equals(p.getName()) && p.isActive()) {
                    return true;
                }
            }
            return false;
        }
    }
}
