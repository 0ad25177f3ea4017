/*
 * Gives a player flight through a transient CREATIVE_FLIGHT modifier keyed by the caller's id, and
 * sets a custom flying speed. It also mirrors the player's flying flag into a PlayerData state.
 * tick is called repeatedly with enabled, and remove takes everything back.
 */
package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.data.PlayerData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.common.NeoForgeMod;

public final class HeroFlight {
    /**
     * The vanilla default flying speed, which remove restores.
     */
    private static final float DEFAULT_FLY_SPEED = 0.05F;

    private HeroFlight() {}

    /**
     * Each change happens only when something differs: the modifier is added once, the speed is
     * written and onUpdateAbilities sent only when it changes, and remove runs only while the
     * modifier is still present. The state is synced only when flying no longer matches it.
     */
    public static void tick(ServerPlayer player, ResourceLocation id, boolean enabled, float speed) {
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        if (enabled) {
            if (flight != null && !flight.hasModifier(id)) {
                flight.addTransientModifier(new AttributeModifier(id, 1.0, AttributeModifier.Operation.ADD_VALUE));
            }
            if (player.getAbilities().getFlyingSpeed() != speed) {
                player.getAbilities().setFlyingSpeed(speed);
                player.onUpdateAbilities();
            }
        } else if (flight != null && flight.hasModifier(id)) {
            remove(player, id);
        }
        boolean flying = player.getAbilities().flying;
        PlayerData data = HeroPowers.data(player);
        if (flying != data.hasState("integrated_superheroes_flying")) {
            if (flying) {
                data.addState("integrated_superheroes_flying");
            } else {
                data.removeState("integrated_superheroes_flying");
            }
            PlayerData.sync(player);
        }
    }

    public static void remove(ServerPlayer player, ResourceLocation id) {
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        if (flight != null) flight.removeModifier(id);
        player.getAbilities().setFlyingSpeed(DEFAULT_FLY_SPEED);
        // Creative and spectator players keep flying; everyone else is dropped out of flight.
        if (!player.isCreative() && !player.isSpectator()) player.getAbilities().flying = false;
        player.onUpdateAbilities();
        HeroPowers.data(player).removeState("integrated_superheroes_flying");
        PlayerData.sync(player);
    }
}
