/*
 * Head-injects into the static render method of both web renderers, which receives the client's
 * render-stage event. One injector covers both classes. Rendering is returned from before it
 * starts whenever the camera is absent or not attached to a player.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips Marvel Legacy's WebNetRenderer and WebLineRenderer render calls unless the event's camera
 * exists and follows a player.
 */
@Mixin(targets = {
    "com.stxllarplanes.marvellegacy.client.renderer.WebNetRenderer",
    "com.stxllarplanes.marvellegacy.client.renderer.WebLineRenderer"
}, remap = false)
public abstract class MarvelLegacyWebNetCameraGuardMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, remap = false)
    private static void integratedSuperheroes$skipNonPlayerCamera(RenderLevelStageEvent event, CallbackInfo ci) {
        // Checked in this order so getEntity is never called on a null camera. A camera attached
        // to a non-player entity cancels too, and a player camera lets rendering continue.
        if (event.getCamera() == null || !(event.getCamera().getEntity() instanceof Player)) {
            ci.cancel();
        }
    }
}
