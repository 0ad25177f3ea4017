/*
 * Intercepts Item.getName at its head. When Cleanup.rename yields a translation key for this item,
 * that key's translatable component is returned and the normal lookup is skipped. An empty result
 * leaves the usual name.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.cleanup.Cleanup;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public abstract class ItemNameCleanupMixin {

	@Inject(method = "getName", at = @At("HEAD"), cancellable = true)
	private void integratedSuperheroes$rename(ItemStack stack, CallbackInfoReturnable<Component> cir) {
		// The stack is not consulted, so every stack of a renamed item gets the same name.
		Cleanup.rename((Item) (Object) this).ifPresent(key -> cir.setReturnValue(Component.translatable(key)));
	}
}
