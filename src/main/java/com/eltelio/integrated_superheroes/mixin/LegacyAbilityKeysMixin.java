package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HeroSlotsClient;

import net.neoforged.neoforge.client.event.InputEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the widened hero slots handle MarvelLegacy's ability keys first; keys they
 * handle are not passed on to MarvelLegacy's KeyHandler.
 */
@Mixin(targets = "com.stxllarplanes.marvellegacy.init.ModKeyMappings$KeyHandler", remap = false)
public abstract class LegacyAbilityKeysMixin {

	/**
	 * When handleKey returns true the key is consumed; false lets MarvelLegacy's KeyHandler
	 * process the input as usual.
	 */
	@Inject(method = "onKeyInput", at = @At("HEAD"), cancellable = true)
	private static void integratedSuperheroes$extraSlots(InputEvent.Key event, CallbackInfo ci) {
		if (HeroSlotsClient.handleKey(event)) {
			ci.cancel();
		}
	}
}
