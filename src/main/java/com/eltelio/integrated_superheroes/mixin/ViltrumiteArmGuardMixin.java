/*
 * Uses MixinSquared to inject into two handlers of another mod's PlayerRenderer mixin,
 * fixRightArmFP and fixLeftArmFP. Each handler is cancelled for players that
 * ViltrumiteGuards.styled rejects. A priority of 1500 places this mixin after the target mixin's
 * handlers are applied.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the Viltrumite flight module's first-person arm rewrites (fixRightArmFP /
 * fixLeftArmFP) for players it should not style. The module's classes are only named as
 * strings, so the mixin stays inert wherever the module is absent.
 */
@Mixin(value = PlayerRenderer.class, priority = 1500)
public abstract class ViltrumiteArmGuardMixin {
    /**
     * The parameters mirror the target handler's own, including its CallbackInfo named original,
     * with this injector's CallbackInfo last.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumiteflight.client.mixin.PlayerRendererMixin", name = "fixRightArmFP")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$keepRightArm(
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            AbstractClientPlayer player, CallbackInfo original, CallbackInfo ci) {
        // Cancelling here skips only the module's right-arm rewrite. The renderer's own arm
        // drawing is untouched.
        if (!ViltrumiteGuards.styled(player)) {
            ci.cancel();
        }
    }

    @TargetHandler(mixin = "dev.baranhan.viltrumiteflight.client.mixin.PlayerRendererMixin", name = "fixLeftArmFP")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$keepLeftArm(
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            AbstractClientPlayer player, CallbackInfo original, CallbackInfo ci) {
        // Same rule as the right arm, applied to the left-arm rewrite.
        if (!ViltrumiteGuards.styled(player)) {
            ci.cancel();
        }
    }
}
