/*
 * Head-injects into Marvel Legacy's static ceilingCameraRotate handler, which receives the
 * client's camera-angle event, and cancels it before its body runs when no player is behind the
 * camera.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips Marvel Legacy's ceilingCameraRotate unless the event's camera exists and follows a player.
 */
@Mixin(targets = "com.stxllarplanes.marvellegacy.power.SpiderPowers", remap = false)
public abstract class MarvelLegacyCeilingCameraGuardMixin {
    @Inject(method = "ceilingCameraRotate", at = @At("HEAD"), cancellable = true, remap = false)
    private static void integratedSuperheroes$skipNonPlayerCamera(ViewportEvent.ComputeCameraAngles event, CallbackInfo ci) {
        // The null check runs first, so getEntity is never called on a missing camera. A camera
        // attached to any non-player entity also cancels, and for a player camera the handler runs
        // unchanged.
        if (event.getCamera() == null || !(event.getCamera().getEntity() instanceof Player)) {
            ci.cancel();
        }
    }
}
