// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.baranhan.viltrumitecore.util.GrabHold;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A held living entity faces the one who holds it and hangs tilted back in his hand. */
@Mixin(LivingEntityRenderer.class)
public abstract class GrabbedEntityRendererMixin {
    @Inject(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"))
    private void onRenderAnimationFix(LivingEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int light, CallbackInfo ci) {
        Player grabber = GrabHold.grabberOf(entity);
        if (grabber != null) {
            entity.yBodyRot = grabber.getYRot() + 180.0F;
            entity.yHeadRot = entity.yBodyRot;
        }
    }

    @Inject(method = "setupRotations", at = @At("TAIL"))
    private void onSetupTransforms(LivingEntity entity, PoseStack poseStack, float bob, float yBodyRot, float partialTick,
            float scale, CallbackInfo ci) {
        if (GrabHold.grabberOf(entity) != null) {
            poseStack.mulPose(Axis.XP.rotationDegrees(-30.0F));
        }
    }
}
