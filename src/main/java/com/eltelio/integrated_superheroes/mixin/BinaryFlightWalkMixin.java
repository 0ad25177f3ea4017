package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.BinaryFlight;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops the walk cycle while Binary is flying: the walk animation is driven
 * toward speed 0 instead of the movement distance, so legs and arms don't swing.
 */
@Mixin(LivingEntity.class)
public abstract class BinaryFlightWalkMixin {

    /**
     * The cancel skips the vanilla update entirely while flying. Walking entities are untouched.
     */
    @Inject(method = "updateWalkAnimation", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$freezeLegsWhileFlying(float mag, CallbackInfo ci) {
        LivingEntity living = (LivingEntity) (Object) this;
        if (BinaryFlight.isFlying(living)) {
            // Each tick closes 40% of the gap to speed 0, so a speed of 1.0 becomes 0.6, then
            // 0.36.
            living.walkAnimation.update(0.0F, 0.4F);
            ci.cancel();
        }
    }
}
