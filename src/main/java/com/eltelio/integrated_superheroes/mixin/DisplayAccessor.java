/*
 * Casting a Display entity to this interface lets code call its setPosRotInterpolationDuration
 * method directly.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes a display entity's position/rotation interpolation duration setter. */
@Mixin(Display.class)
public interface DisplayAccessor {

    @Invoker("setPosRotInterpolationDuration")
    void integratedSuperheroes$setPosRotInterpolationDuration(int duration);
}
