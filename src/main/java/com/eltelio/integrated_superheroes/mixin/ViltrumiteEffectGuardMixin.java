/*
 * Lets an effect through core's debuff rejection when ViltrumiteGuards reports that the effect
 * bypasses effect immunity. The rider cancels core's rejectDebuffs handler on LivingEntity at its
 * head; for any other effect, core's handler runs unchanged.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips core's debuff rejection for effects that bypass effect immunity.
 */
@Mixin(value = LivingEntity.class, priority = 1500)
public abstract class ViltrumiteEffectGuardMixin {

    /**
     * MixinSquared targets core's handler method, so the parameters are that handler's own (the
     * effect and its returnable callback), then this injector's CallbackInfo. Priority 1500
     * applies this mixin after default-priority mixins.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumitecore.mixin.LivingEntityStatsMixin", name = "rejectDebuffs")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$allowBypassEffects(MobEffectInstance effect, CallbackInfoReturnable<Boolean> original, CallbackInfo ci) {
        // The handler returns before it can reject, and its returnable callback is left unset.
        if (ViltrumiteGuards.bypassesEffectImmunity(effect)) {
            ci.cancel(); // let the effect through
        }
    }
}
