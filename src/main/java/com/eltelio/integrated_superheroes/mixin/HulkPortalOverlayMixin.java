/*
 * Cancels Gui.renderPortalOverlay at its start whenever HulkClient.isWarping() is true, so nothing
 * of the overlay is drawn for that call. Otherwise the overlay renders normally.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HulkClient;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips the portal overlay while the Hulk is warping. */
@Mixin(Gui.class)
public abstract class HulkPortalOverlayMixin {

    @Inject(method = "renderPortalOverlay", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$noPortalTintWhileRaging(
            GuiGraphics graphics, float alpha, CallbackInfo ci) {
        // Checked on every render call, so the overlay draws again as soon as isWarping() turns
        // false.
        if (HulkClient.isWarping()) {
            ci.cancel();
        }
    }
}
