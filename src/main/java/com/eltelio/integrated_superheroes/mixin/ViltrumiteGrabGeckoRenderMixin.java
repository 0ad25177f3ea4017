/*
 * Uses MixinSquared to inject at the start of a handler that another mod's mixin adds to
 * GeckoLib's entity renderer, and cancels that handler unless the compat layer reports itself
 * active. Priority 1500 is above the default of 1000, so this mixin is applied after the targeted
 * one and its handler already exists. require = 0 lets loading continue when that handler is
 * absent.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteCompat;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

// Skips the Viltrumite grab render handler while the compat layer is inactive.
@Mixin(value = GeoEntityRenderer.class, priority = 1500)
public abstract class ViltrumiteGrabGeckoRenderMixin {
    /**
     * The parameters copy the handler's render arguments, then the handler's own CallbackInfo as
     * original, then this injection's ci. Cancelling ci only returns early from the handler, so
     * the renderer's normal render call still proceeds.
     */
    @TargetHandler(
            mixin = "dev.baranhan.viltrumitecore.client.mixin.GeckoLibGrabRendererMixin",
            name = "onGeckoRenderFix")
    @Inject(
            method = "@MixinSquared:Handler",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void integratedSuperheroes$idleGecko(
            Entity entity,
            float entityYaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            CallbackInfo original,
            CallbackInfo ci) {
        if (!ViltrumiteCompat.active()) {
            ci.cancel();
        }
    }
}
