package com.eltelio.integrated_superheroes.mixin;

import net.minecraft.world.entity.Display;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@link Display.ItemDisplay#setItemStack} to set the displayed item stack.
 */
@Mixin(Display.ItemDisplay.class)
public interface ItemDisplayAccessor {
	/**
	 * Cast a Display.ItemDisplay to this interface to call its setItemStack from outside the
	 * class.
	 */
	@Invoker("setItemStack")
	void integratedSuperheroes$setItemStack(ItemStack stack);
}
