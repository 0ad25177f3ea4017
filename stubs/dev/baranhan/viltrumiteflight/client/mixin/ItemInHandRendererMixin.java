// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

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

/** The configured first-person pose moves and turns each hand before it is drawn. */
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {
    @Inject(method = "renderArmWithItem", at = @At("HEAD"))
    private void onRenderFirstPersonItem(AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand,
            float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack, MultiBufferSource buffers,
            int light, CallbackInfo ci) {
        PoseDataManager.PoseData pose = PoseDataManager.FP;
        poseStack.translate(pose.translateX, pose.translateY, pose.translateZ);
        poseStack.mulPose(Axis.XP.rotationDegrees(pose.rotateX));
        poseStack.mulPose(Axis.YP.rotationDegrees(pose.rotateY));
        poseStack.mulPose(Axis.ZP.rotationDegrees(pose.rotateZ));
    }
}
