/*
 * Tells the client that an ability has started a cooldown, giving the stone name, the ability
 * number and the duration in ticks.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GauntletCooldownPayload(String stone, int ability, int duration) implements CustomPacketPayload {
    public static final Type<GauntletCooldownPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "gauntlet_ability_cooldown"));

    /**
     * The codec writes the stone as UTF-8, then the ability and the duration as VarInts. The
     * client builds its lookup key from the ability number as received, and compares it to the
     * selected index plus one.
     */
    public static final StreamCodec<ByteBuf, GauntletCooldownPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, GauntletCooldownPayload::stone,
            ByteBufCodecs.VAR_INT, GauntletCooldownPayload::ability,
            ByteBufCodecs.VAR_INT, GauntletCooldownPayload::duration,
            GauntletCooldownPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
