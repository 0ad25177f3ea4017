/*
 * Cancels the gauntlet mod's static onEntityTick slotting handler at its head on every call, so
 * its gem slotting pass never runs for any entity.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Infinity Gauntlet: disables the mod's per-tick gem slotting pass.
 */
@Mixin(targets = "net.redgitreds.infinitygauntlet.procedures.GauntletSlottingProcedure", remap = false)
public abstract class InfinityGauntletSlottingMixin {

	@Inject(method = "onEntityTick", at = @At("HEAD"), cancellable = true, remap = false)
	private static void integratedSuperheroes$disableSlotting(EntityTickEvent.Pre event, CallbackInfo ci) {
		// Cancelling at HEAD skips the whole handler body. The tick event itself is not cancelled,
		// so other listeners still receive it.
		ci.cancel();
	}
}
