package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.compat.ViltrumiteCompat;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.baranhan.viltrumiteflight.client.FlightInputHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Client side: the flight input handler only sees the local player as able to
 * fly when {@link ViltrumiteCompat#mayUseFlight} allows it.
 */
@Mixin(value = FlightInputHandler.class, remap = false)
public abstract class ViltrumiteFlightInputMixin {

    /**
     * Every read of Abilities.mayfly inside onClientTick goes through this; none of them is left
     * out.
     */
    @ModifyExpressionValue(method = "onClientTick", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Abilities;mayfly:Z"))
    private static boolean integratedSuperheroes$onlyViltrumiteTakeoff(boolean mayfly) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Takeoff is allowed by the raw field or by player.mayFly(), and mayUseFlight always has
        // the final say. If the field alone is true, mayUseFlight is reached with a null player.
        return (mayfly || (player != null && player.mayFly())) && ViltrumiteCompat.mayUseFlight(player);
    }
}
