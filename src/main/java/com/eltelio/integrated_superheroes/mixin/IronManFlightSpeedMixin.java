/*
 * Rescales the value Player.getFlyingSpeed returns after vanilla computes it. This applies only
 * while the player is flying, not riding anything, and suit data is loaded.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.IronManSuits;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Iron Man flight speed: a full suit's tier multiplies the flying speed returned by
 * Player.getFlyingSpeed, so 2.0 = double speed.
 */
@Mixin(Player.class)
public abstract class IronManFlightSpeedMixin {

	@Inject(method = "getFlyingSpeed", at = @At("RETURN"), cancellable = true)
	private void integratedSuperheroes$markFlightSpeed(CallbackInfoReturnable<Float> cir) {
		Player player = (Player) (Object) this;
		// Walking, mounted players, or unloaded suit data keep the vanilla flying speed.
		if (!player.getAbilities().flying || player.isPassenger() || !IronManSuits.isLoaded()) {
			return;
		}
		String suit = IronManSuits.fullSuitId(player);
		// A null suit id or null stats leaves the returned speed untouched.
		IronManSuits.Stats stats = suit == null ? null : IronManSuits.get(suit);
		if (stats != null) {
			// Example: a returned 0.05 with flightSpeed 2.0 becomes 0.1.
			cir.setReturnValue(cir.getReturnValue() * stats.flightSpeed().get().floatValue());
		}
	}
}
