package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HeroPowers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * PlayerLandingEvent.landAnimation is gated behind a String.equals check on the
 * primary power. Widen it to Weapon X Logan and any hero this mod recognizes, while
 * the original comparison still passes as before.
 */
@Mixin(targets = "com.stxllarplanes.marvellegacy.event.PlayerLandingEvent", remap = false)
public abstract class LegacyHeroLandingMixin {

	/**
	 * Redirects the String.equals call in landAnimation; the receiver is the primary power and the
	 * argument is the value it was compared against.
	 */
	@Redirect(method = "landAnimation",
			at = @At(value = "INVOKE", remap = false,
					target = "Ljava/lang/String;equals(Ljava/lang/Object;)Z"),
			remap = false)
	private static boolean integratedSuperheroes$anyHeroLands(String primaryPower, Object spiderId) {
		// A null power returns false instead of calling equals on null.
		return primaryPower != null && (primaryPower.equals(spiderId)
				|| "weapon_x_logan".equals(primaryPower)
				|| HeroPowers.get(primaryPower) != null);
	}
}
