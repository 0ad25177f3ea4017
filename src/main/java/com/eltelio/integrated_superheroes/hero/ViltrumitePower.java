/*
 * Builds the Viltrumite Blood HeroPower, with its balance values from MarvelBalanceConfig and
 * every effect delegated to ViltrumiteBridge. The tick hook grants the power each tick and puts
 * the configured suit on once, guarded by an entity tag. extract revokes the power and clears that
 * tag, so a later grant dresses the player again, and takes the suit off only while the configured
 * skin is still worn. On death the power is stripped if the bridge reports a scourge, and
 * applyStats pushes six configured stat values.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.ViltrumiteBridge;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Viltrumite Blood (Omni-Man). Everything routes through {@link ViltrumiteBridge}.
 *
 * <p>While the suit option is on, the host is dressed once in the configured skin and cape; on
 * extraction they are cleared again, but only if the configured skin is still worn.
 */
public final class ViltrumitePower {
    public static final String ID = "viltrumite_blood_omni_man";

    /**
     * Entity tag recording that the suit was given; addTag returns false when the tag is already
     * present.
     */
    private static final String SUIT_GIVEN_TAG = "integrated_superheroes.viltrumite_suit_given";

    private ViltrumitePower() { }

    public static HeroPower create(Supplier<Item> discovery) {
        return new HeroPower(
                ID,
                "Viltrumite Blood (Omni-Man)",
                discovery,
                MarvelBalanceConfig.VILTRUMITE,
                List.of(),
                List.of(),
                List.of(),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Granting runs every tick, so the bridge state is asserted again even if
                        // it was removed elsewhere.
                        ViltrumiteBridge.grant(player);
                        // The tag makes the suit go on only once, while the suit option is enabled.
                        if (player.tickCount % 20 == 0
                                && MarvelBalanceConfig.VILTRUMITE_SUIT.get()
                                && player.addTag(SUIT_GIVEN_TAG)) {
                            ViltrumiteBridge.setSuit(player,
                                    MarvelBalanceConfig.VILTRUMITE_SUIT_SKIN.get(),
                                    MarvelBalanceConfig.VILTRUMITE_SUIT_CAPE.get());
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        ViltrumiteBridge.revoke(player);
                        // Clearing the tag lets a later grant put the suit on again.
                        player.removeTag(SUIT_GIVEN_TAG);
                        // A skin the player switched to afterwards is left alone; only the
                        // configured skin is taken off.
                        if (ViltrumiteBridge.wearsSuit(player,
                                MarvelBalanceConfig.VILTRUMITE_SUIT_SKIN.get())) {
                            // "off" for both skin and cape clears the suit through the bridge.
                            ViltrumiteBridge.setSuit(player, "off", "off");
                        }
                    }

                    @Override
                    public void death(ServerPlayer player, LivingDeathEvent event) {
                        // Death strips the power only when the bridge reports a scourge; the
                        // message goes to chat rather than the action bar.
                        if (ViltrumiteBridge.hasScourge(player)) {
                            HeroPowers.strip(player, HeroPowers.get(ID));
                            player.displayClientMessage(
                                    Component.translatable("integrated_superheroes.viltrumite.scourged"),
                                    false);
                        }
                    }
                });
    }

    /** Pushes the configured stat values to the player. */
    public static void applyStats(ServerPlayer player) {
        // Config values are converted to float and passed in this order: base damage, damage
        // reduction, damage ignore, heal factor, max flight speed, throttle.
        ViltrumiteBridge.applyStats(player,
                MarvelBalanceConfig.VILTRUMITE_BASE_DAMAGE.get().floatValue(),
                MarvelBalanceConfig.VILTRUMITE_DAMAGE_REDUCTION.get().floatValue(),
                MarvelBalanceConfig.VILTRUMITE_DAMAGE_IGNORE.get().floatValue(),
                MarvelBalanceConfig.VILTRUMITE_HEAL_FACTOR.get().floatValue(),
                MarvelBalanceConfig.VILTRUMITE_MAX_FLIGHT_SPEED.get().floatValue(),
                MarvelBalanceConfig.VILTRUMITE_THROTTLE.get().floatValue());
    }
}
