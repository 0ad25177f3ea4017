// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.network;

import dev.baranhan.viltrumitecore.util.ViltrumiteCorePlayer;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: where the grabbing player's hand is drawn, so the held entity sits in it. */
public record GrabHandPayload(double x, double y, double z) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<GrabHandPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("viltrumitecore", "grab_hand"));
    public static final StreamCodec<ByteBuf, GrabHandPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, GrabHandPayload::x, ByteBufCodecs.DOUBLE, GrabHandPayload::y,
            ByteBufCodecs.DOUBLE, GrabHandPayload::z, GrabHandPayload::new);

    public GrabHandPayload(Vec3 hand) {
        this(hand.x, hand.y, hand.z);
    }

    @Override
    public CustomPacketPayload.Type<GrabHandPayload> type() {
        return TYPE;
    }

    /** Moves what the sender holds to the hand he reported. */
    public static void handle(GrabHandPayload payload, IPayloadContext context) {
        if (context.player() instanceof ViltrumiteCorePlayer core) {
            LivingEntity held = core.getGrabbedTarget();
            if (held != null) {
                held.setPos(payload.x(), payload.y(), payload.z());
            }
        }
    }
}
