/*
 * Cancels ClientLevel.animateTick while the client sees an active time freeze.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.gauntlet.TimeFreezeState;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops the client's ambient block particles while the time freeze is active.
 */
@Mixin(ClientLevel.class)
public abstract class TimeFreezeAmbientMixin {
    @Inject(method = "animateTick", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$pauseAmbientParticles(int x, int y, int z, CallbackInfo ci) {
        // Cancelling at the head skips the whole call, so no ambient block effects are spawned for
        // that tick. They resume once clientActive returns false.
        if (TimeFreezeState.clientActive()) {
            ci.cancel();
        }
    }
}
