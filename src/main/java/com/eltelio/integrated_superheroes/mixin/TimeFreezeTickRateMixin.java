package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.gauntlet.TimeFreezeState;

import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Freezes entities through vanilla's own freeze check: an entity the Gauntlet's time freeze
 * holds is reported as frozen.
 */
@Mixin(TickRateManager.class)
public abstract class TimeFreezeTickRateMixin {
    @Inject(method = "isEntityFrozen", at = @At("RETURN"), cancellable = true)
    private void integratedSuperheroes$gauntletTimeFreeze(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Runs at RETURN and only turns false into true, so vanilla's own freezing is never
        // undone. Entities vanilla already froze skip the lookup.
        if (!cir.getReturnValueZ() && TimeFreezeState.isFrozen(entity)) {
            cir.setReturnValue(true);
        }
    }
}
