/*
 * Hooks Ice and Fire's static GorgonEntity.isBlindfolded at its start. When
 * SuitPassives.gorgonProof holds for the entity, it returns true without running the original
 * body.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.suit.SuitPassives;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ice and Fire's {@code isBlindfolded} reports true for entities whose suit
 * makes them gorgon-proof.
 */
@Mixin(targets = "com.iafenvoy.iceandfire.entity.GorgonEntity", remap = false)
public abstract class IceAndFireGorgonSuitMixin {

    @Inject(method = "isBlindfolded", at = @At("HEAD"), cancellable = true, remap = false)
    private static void integratedSuperheroes$suitHelmetBlindfold(
            LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // Only ever forces true. When the suit check fails, the original runs and its result
        // stands.
        if (SuitPassives.gorgonProof(entity)) {
            cir.setReturnValue(true);
        }
    }
}
