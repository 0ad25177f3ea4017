/*
 * Limits an upstream tick handler's stop-flight call to flying Viltrumites, so other players keep
 * their vanilla flight.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteBridge;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = Player.class, priority = 1500)
public abstract class ViltrumiteVanillaFlightMixin {
    /**
     * ordinal = 0 wraps only the first stopFlight call in the handler; any later calls in it run
     * unchanged.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumiteflight.mixin.PlayerEntityMixin", name = "onTick")
    @WrapWithCondition(
            method = "@MixinSquared:Handler",
            at = @At(value = "INVOKE", target = "stopFlight()V", ordinal = 0),
            remap = false)
    private boolean integratedSuperheroes$keepVanillaFlight(Player player) {
        // Only a flying Viltrumite has its flight stopped here; anyone else
        // keeps their vanilla flight.
        return player.getAbilities().flying && ViltrumiteBridge.isViltrumite(player);
    }
}
