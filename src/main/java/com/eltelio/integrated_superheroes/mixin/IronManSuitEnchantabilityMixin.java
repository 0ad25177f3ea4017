/*
 * Overrides ArmorItem.getEnchantmentValue at return for any armor item that IronManSuits maps to a
 * suit id. The item's own value is replaced with the single configured ENCHANTABILITY.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.IronManSuits;

import net.minecraft.world.item.ArmorItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Iron Man suit pieces report the configured enchantability instead of their own value.
 */
@Mixin(ArmorItem.class)
public abstract class IronManSuitEnchantabilityMixin {

	@Inject(method = "getEnchantmentValue", at = @At("RETURN"), cancellable = true)
	private void integratedSuperheroes$suitEnchantability(CallbackInfoReturnable<Integer> cir) {
		// Other armor, or unloaded suit data, keeps its original enchantability.
		if (!IronManSuits.isLoaded() || IronManSuits.suitId((ArmorItem) (Object) this) == null) {
			return;
		}
		cir.setReturnValue(IronManSuits.ENCHANTABILITY.get());
	}
}
