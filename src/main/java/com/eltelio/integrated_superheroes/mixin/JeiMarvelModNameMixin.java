/*
 * Makes JEI's mod-name lookup return one display name for each of the four listed mod ids,
 * answering before computeModNameForModId resolves the real name. Any other id passes through
 * unchanged.
 */
package com.eltelio.integrated_superheroes.mixin;

import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Renders all of this pack's source namespaces under one friendly name in JEI. */
@Mixin(targets = "mezz.jei.neoforge.platform.ModHelper", remap = false)
public abstract class JeiMarvelModNameMixin {

	@Unique
	private static final java.util.Set<String> integratedSuperheroes$MARVEL_MODS = java.util.Set.of(
			"marvellegacy", "marvel", "infinity_gauntlet", "integrated_superheroes");

	@Inject(method = "computeModNameForModId", at = @At("HEAD"), cancellable = true)
	private void integratedSuperheroes$integratedMarvelName(String modId, CallbackInfoReturnable<String> cir) {
		if (integratedSuperheroes$MARVEL_MODS.contains(modId)) {
			cir.setReturnValue("Integrated Superheroes");
		}
	}
}
