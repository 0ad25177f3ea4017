/*
 * Redirects the addEnergy call inside the suit item's lightning lambda. A strike then charges the
 * suit with FE through IronManEnergy instead of using the parent's charge logic.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.IronManEnergy;

import net.minecraft.world.item.ItemStack;
import net.tintankgames.marvel.world.item.IronManSuitItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Iron Man suit charge from lightning adds the given percentage of the suit's FE capacity.
 */
@Mixin(value = IronManSuitItem.class, remap = false)
public abstract class IronManLightningChargeMixin {

	@Redirect(method = "lambda$lightning$2", remap = false,
			at = @At(value = "INVOKE", target = "Lnet/tintankgames/marvel/world/item/IronManSuitItem;addEnergy(Lnet/minecraft/world/item/ItemStack;F)V"))
	private static void integratedSuperheroes$lightningCharge(ItemStack stack, float power) {
		// power is treated as a percentage of capacity. For example, a 1,000,000 FE suit struck
		// with power 5 gains 50,000 FE.
		IronManEnergy.addFE(stack, IronManEnergy.capacity(stack) * power / 100.0D);
	}
}
