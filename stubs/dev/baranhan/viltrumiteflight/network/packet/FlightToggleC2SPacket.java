// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.network.packet;

import dev.baranhan.viltrumiteflight.util.FlightState;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: the player pressed the flight toggle. */
public record FlightToggleC2SPacket() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FlightToggleC2SPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("viltrumiteflight", "flight_toggle"));
    /** The packet carries nothing. */
    public static final StreamCodec<ByteBuf, FlightToggleC2SPacket> STREAM_CODEC = StreamCodec.unit(new FlightToggleC2SPacket());

    @Override
    public CustomPacketPayload.Type<FlightToggleC2SPacket> type() {
        return TYPE;
    }

    /** Starts or stops flight for a player allowed to fly. */
    public static void handle(FlightToggleC2SPacket packet, IPayloadContext context) {
        Player player = context.player();
        if (!player.getAbilities().mayfly || !(player instanceof ViltrumiteFlightPlayer flight)) return;
        if (flight.getFlightState() == FlightState.NONE) {
            flight.startFlight();
        } else {
            flight.stopFlight();
        }
    }
}
