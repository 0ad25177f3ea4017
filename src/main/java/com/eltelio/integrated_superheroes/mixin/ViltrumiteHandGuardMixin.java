/*
 * Rides on the flight mod's first-person item handler in ItemInHandRenderer. With
 * ViltrumiteGuards.visuals() off, core's handler always runs. With it on, the handler is cancelled
 * unless the player is styled and PoseDataManager.FP has at least one non-zero translate or rotate
 * value.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.baranhan.viltrumiteflight.client.PoseDataManager;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With the visuals guard on, core's first-person flight hand pose is only
 * applied to styled players, and only when a pose offset is set.
 */
@Mixin(value = ItemInHandRenderer.class, priority = 1500)
public abstract class ViltrumiteHandGuardMixin {

    /**
     * Parameters are the handler's copy of the render method's arguments plus its CallbackInfo,
     * then this injector's CallbackInfo.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumiteflight.client.mixin.ItemInHandRendererMixin", name = "onRenderFirstPersonItem")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$onlyViltrumiteHands(AbstractClientPlayer player, float partialTicks, float pitch,
                                                           InteractionHand hand, float swingProgress, ItemStack stack,
                                                           float equipProgress, PoseStack pose, MultiBufferSource buffers,
                                                           int light, CallbackInfo original, CallbackInfo ci) {
        // With the guard off, returning without cancelling lets core's handler pose the hands of
        // every player.
        if (!ViltrumiteGuards.visuals()) {
            return;
        }

        // All first-person pose offsets zero: there is nothing to apply.
        boolean noFlightPose = PoseDataManager.FP.translateX == 0f && PoseDataManager.FP.translateY == 0f
                && PoseDataManager.FP.translateZ == 0f && PoseDataManager.FP.rotateX == 0f
                && PoseDataManager.FP.rotateY == 0f && PoseDataManager.FP.rotateZ == 0f;
        // Example: all six values at 0f with a styled player still cancels, because there is no
        // pose. A rotateY of 10f with an unstyled player also cancels. Only a non-zero value
        // together with a styled player keeps core's handler.
        if (noFlightPose || !ViltrumiteGuards.styled(player)) {
            ci.cancel();
        }
    }
}
