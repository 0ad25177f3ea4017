/*
 * Replaces PowerOverlay.render outright. HeroSlotsClient draws its widened slot overlay, and the
 * original body is cancelled on every call.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HeroSlotsClient;
import com.stxllarplanes.marvellegacy.client.gui.overlay.PowerOverlay;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces MarvelLegacy's power overlay with the widened slot overlay
 * ({@link HeroSlotsClient#renderOverlay}).
 */
@Mixin(value = PowerOverlay.class, remap = false)
public abstract class LegacyPowerOverlayMixin {

	@Inject(method = "render", at = @At("HEAD"), cancellable = true)
	private static void integratedSuperheroes$tenSlotOverlay(GuiGraphics graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
		HeroSlotsClient.renderOverlay(graphics);
		// Cancelling after drawing means the upstream overlay never renders, so the two overlays
		// never stack.
		ci.cancel();
	}
}
