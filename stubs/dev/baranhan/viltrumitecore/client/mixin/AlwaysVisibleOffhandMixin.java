// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.baranhan.viltrumitecore.config.ViltrumiteClientConfig;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** With the client setting on, an empty off hand shows the bare arm in first person too. */
@Mixin(ItemInHandRenderer.class)
public abstract class AlwaysVisibleOffhandMixin {
    @Shadow
    private void renderPlayerArm(PoseStack poseStack, MultiBufferSource buffers, int light, float equipProgress,
            float swingProgress, HumanoidArm side) {
    }

    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true)
    private void forceRenderEmptyOffhand(AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand,
            float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack, MultiBufferSource buffers,
            int light, CallbackInfo ci) {
        if (ViltrumiteClientConfig.alwaysRenderOffhand && hand == InteractionHand.OFF_HAND && stack.isEmpty()
                && !player.isInvisible()) {
            renderPlayerArm(poseStack, buffers, light, equipProgress, swingProgress, player.getMainArm().getOpposite());
            ci.cancel();
        }
    }
}
