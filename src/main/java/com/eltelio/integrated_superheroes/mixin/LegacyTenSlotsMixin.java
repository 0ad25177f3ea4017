package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HeroSlots;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pads the host's active-power lists to the shared hero slot count, both for newly
 * built lists and after the host resizes its own.
 */
@Mixin(value = PlayerData.class, remap = false)
public abstract class LegacyTenSlotsMixin {

	/**
	 * Shadowing the host's field lets the TAIL hook pad the very list instance the host just
	 * resized.
	 */
	@Shadow
	private java.util.List<Power> activePowers;

	@Inject(method = "getNewActivePowers", at = @At("RETURN"))
	private void integratedSuperheroes$tenNewSlots(CallbackInfoReturnable<java.util.List<Power>> cir) {
		// The result of pad is ignored, so it must change the returned list in place.
		HeroSlots.pad(cir.getReturnValue());
	}

	@Inject(method = "retainActivePowerSize", at = @At("TAIL"))
	private void integratedSuperheroes$tenSlots(CallbackInfo ci) {
		// Runs after the host's resize so that resize cannot leave the list shorter than the
		// shared slot count.
		HeroSlots.pad(this.activePowers);
	}
}
