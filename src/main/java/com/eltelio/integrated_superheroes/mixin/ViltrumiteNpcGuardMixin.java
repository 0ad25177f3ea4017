/*
 * Wraps ViltrumiteFakePlayer.tick so that each whole tick runs between
 * ViltrumiteInvasions.enterGuard(true) and exitGuard.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.compat.ViltrumiteInvasions;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.baranhan.viltrumitecore.entity.ViltrumiteFakePlayer;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Runs each {@code ViltrumiteFakePlayer} tick inside the guard from
 * {@link ViltrumiteInvasions}.
 */
@Mixin(value = ViltrumiteFakePlayer.class, remap = false)
public abstract class ViltrumiteNpcGuardMixin {

    @WrapMethod(method = "tick")
    private void integratedSuperheroes$guardBlockEntities(Operation<Void> original) {
        // The value enterGuard returns is passed back to exitGuard in a finally block, so
        // exitGuard is reached even when the tick throws.
        boolean entered = ViltrumiteInvasions.enterGuard(true);
        try {
            original.call();
        } finally {
            ViltrumiteInvasions.exitGuard(entered);
        }
    }
}
