/*
 * Cancels the static speedModifier player-tick handler at its head in both the Spider and
 * Wolverine power classes, so neither applies its sprint speed modifier.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Silences MarvelLegacy's sprint speed modifier for the Spider and Wolverine powers.
 */
@Mixin(targets = {"com.stxllarplanes.marvellegacy.power.SpiderPowers",
		"com.stxllarplanes.marvellegacy.power.WolverinePowers"}, remap = false)
public abstract class LegacySprintSpeedMixin {

	@Inject(method = "speedModifier", at = @At("HEAD"), cancellable = true, remap = false)
	private static void integratedSuperheroes$disableSprintSpeed(
			PlayerTickEvent.Pre event, CallbackInfo ci) {
		// Only speedModifier returns early. The PlayerTickEvent.Pre itself is not cancelled.
		ci.cancel();
	}
}
