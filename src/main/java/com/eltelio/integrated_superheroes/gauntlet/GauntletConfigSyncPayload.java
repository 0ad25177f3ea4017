/*
 * Carries a server-to-client snapshot of the ability toggles and the Infinity tier flag. The
 * static codec reads and writes it, and the type id identifies it on the wire.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

// Server-to-client config snapshot: per-ability enabled flags and whether the Infinity tier is on.
public record GauntletConfigSyncPayload(List<Boolean> enabled, boolean infinityTier) implements CustomPacketPayload {
    /**
     * The namespace and path form the channel id, and sender and receiver must use the same one.
     */
    public static final CustomPacketPayload.Type<GauntletConfigSyncPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_config_sync"));

    /**
     * The codec writes the flag list as a length-prefixed series of booleans, then the Infinity
     * flag. Reading back uses the same field order to rebuild the record.
     */
    public static final StreamCodec<ByteBuf, GauntletConfigSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL.apply(ByteBufCodecs.list()), GauntletConfigSyncPayload::enabled,
            ByteBufCodecs.BOOL, GauntletConfigSyncPayload::infinityTier,
            GauntletConfigSyncPayload::new);

    @Override
    public CustomPacketPayload.Type<GauntletConfigSyncPayload> type() {
        return TYPE;
    }
}
