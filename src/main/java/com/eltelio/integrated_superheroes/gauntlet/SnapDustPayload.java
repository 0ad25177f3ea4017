package com.eltelio.integrated_superheroes.gauntlet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Dust puffs for snapped entities: position, size and sound of each. */
public record SnapDustPayload(List<Entry> entries) implements CustomPacketPayload {
    /** x, y, z, width, height, sound (written shifted up by one). */
    public record Entry(double x, double y, double z, float width, float height, int sound) {
    }

    public static final CustomPacketPayload.Type<SnapDustPayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_snap_dust"));

    public static final StreamCodec<FriendlyByteBuf, SnapDustPayload> STREAM_CODEC = StreamCodec.of(
        (buf, payload) -> {
            // The encoder writes every entry; the decoder reads every declared entry.
            buf.writeVarInt(payload.entries.size());
            for (Entry entry : payload.entries) {
                buf.writeDouble(entry.x());
                buf.writeDouble(entry.y());
                buf.writeDouble(entry.z());
                buf.writeFloat(entry.width());
                buf.writeFloat(entry.height());
                // Shifting by one makes -1 encode as varint 0, one byte, where a negative varint
                // takes five. The decoder subtracts the one back.
                buf.writeVarInt(entry.sound() + 1);
            }
        },
        buf -> {
            // Capping the initial capacity keeps a large declared count from sizing a huge list.
            int size = buf.readVarInt();
            List<Entry> entries = new ArrayList<>(Math.min(size, 8192));
            for (int index = 0; index < size; index++) {
                entries.add(new Entry(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readFloat(), buf.readVarInt() - 1));
            }
            return new SnapDustPayload(entries);
        });

    @Override
    public CustomPacketPayload.Type<SnapDustPayload> type() {
        return TYPE;
    }
}
