/*
 * Changes how the local player's first-person hand is drawn, using three injections into the same
 * renderHand call. The first cancels drawing when FantasticClient says the hand should be hidden.
 * The second widens the arm and sleeve to the width from HulkProportions. The third puts their
 * scale back when the call returns.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.FantasticClient;
import com.eltelio.integrated_superheroes.hero.HulkProportions;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adjusts the first-person hand: hides it while stretched, and widens arm and sleeve for
 * Hulk proportions, restoring the scale once the hand is drawn.
 */
@Mixin(PlayerRenderer.class)
public abstract class StretchHandMixin {
    @Inject(method = "renderHand", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$hideStretchedHand(PoseStack pose, MultiBufferSource buffers,
                                                         int light, AbstractClientPlayer player,
                                                         ModelPart arm, ModelPart sleeve,
                                                         CallbackInfo ci) {
        // The arm part is compared by reference with the renderer model's rightArm, so hidesHand
        // is told whether the hand being drawn is the right one.
        if (FantasticClient.hidesHand(player, arm == ((PlayerRenderer) (Object) this).getModel().rightArm)) {
            ci.cancel();
        }
    }

    @Inject(method = "renderHand", at = @At("HEAD"))
    private void integratedSuperheroes$hulkFist(PoseStack pose, MultiBufferSource buffers,
                                                int light, AbstractClientPlayer player,
                                                ModelPart arm, ModelPart sleeve, CallbackInfo ci) {
        // Only the drawn size changes.
        float width = HulkProportions.handWidth(player);
        // At a width of exactly 1.0 the parts are left alone. Only x and z are scaled, so the arm
        // gets thicker but keeps its length: a width of 1.5 draws it one and a half times as wide.
        if (width != 1.0F) {
            arm.xScale = width;
            arm.zScale = width;
            sleeve.xScale = width;
            sleeve.zScale = width;
        }
    }

    /**
     * The arm and sleeve are parts of the renderer's model. Any scale left on them would carry
     * into later draws of that model, so all four values go back to 1.0 after every hand draw,
     * widened or not.
     */
    @Inject(method = "renderHand", at = @At("RETURN"))
    private void integratedSuperheroes$resetFist(PoseStack pose, MultiBufferSource buffers,
                                                 int light, AbstractClientPlayer player,
                                                 ModelPart arm, ModelPart sleeve, CallbackInfo ci) {
        arm.xScale = 1.0F;
        arm.zScale = 1.0F;
        sleeve.xScale = 1.0F;
        sleeve.zScale = 1.0F;
    }
}
