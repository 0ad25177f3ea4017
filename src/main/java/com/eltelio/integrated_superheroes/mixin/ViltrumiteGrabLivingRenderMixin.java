/*
 * Gates two handlers that another mod's mixin adds to the vanilla living-entity renderer, one on
 * the render call and one on transform setup. Each injection runs at the head of its handler and
 * cancels it while the compat layer is inactive, so neither handler's body runs then. Both use
 * require = 0, so a missing handler does not stop loading, and priority 1500 places them after the
 * default-priority target mixin.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteCompat;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Skips the Viltrumite grab render handlers while the compat layer is inactive.
@Mixin(value = LivingEntityRenderer.class, priority = 1500)
public abstract class ViltrumiteGrabLivingRenderMixin {
    /**
     * The signature copies the render handler's arguments, followed by that handler's CallbackInfo
     * and then this injection's own ci.
     */
    @TargetHandler(
        mixin = "dev.baranhan.viltrumitecore.client.mixin.GrabbedEntityRendererMixin",
        name = "onRenderAnimationFix")
    @Inject(
        method = "@MixinSquared:Handler",
        at = @At("HEAD"),
        cancellable = true,
        remap = false,
        require = 0)
    private void integratedSuperheroes$idleRender(LivingEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CallbackInfo original, CallbackInfo ci) {
        if (!ViltrumiteCompat.active()) ci.cancel();
    }

    /**
     * This takes the transform handler's own argument list, which has age, yaw, partial-tick and
     * scale values in place of the render buffer and light.
     */
    @TargetHandler(
            mixin = "dev.baranhan.viltrumitecore.client.mixin.GrabbedEntityRendererMixin",
            name = "onSetupTransforms")
    @Inject(
        method = "@MixinSquared:Handler",
        at = @At("HEAD"),
        cancellable = true,
        remap = false,
        require = 0)
    private void integratedSuperheroes$idleTransforms(LivingEntity entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks, float scale, CallbackInfo original, CallbackInfo ci) {
        if (!ViltrumiteCompat.active()) ci.cancel();
    }
}
