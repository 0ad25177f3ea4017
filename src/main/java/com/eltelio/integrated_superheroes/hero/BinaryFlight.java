/*
 * Decides whether a living entity is in Binary-style flight by reading the flying flag that
 * BinaryPower's tick hook mirrors into the player-data attachment, and it yields to Viltrumite
 * skill flight when that mod is present.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ViltrumiteBridge;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Reads Binary flight from the shared player state; Viltrumite skill flight wins. */
public final class BinaryFlight {
    private BinaryFlight() {
    }

    public static boolean isFlying(LivingEntity living) {
        if (!(living instanceof Player player) || !player.hasData(AttachmentsRegistry.PLAYER_DATA.get())
            || (ModCompat.VILTRUMITE && ViltrumiteBridge.inFlight(player))) return false;
        PlayerData data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        // Any primary power that HeroPowers.get resolves passes the first test, so the stored
        // flying state is what decides the result.
        return HeroPowers.get(data.getPrimaryPower()) != null && data.hasState(BinaryPower.FLYING_STATE);
    }
}
