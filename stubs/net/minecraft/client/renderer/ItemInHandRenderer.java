// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/** Draws the first-person hands and held items: nothing is drawn here. */
public class ItemInHandRenderer {
    /** The main hand, then the off hand, each with what it holds. */
    public void renderHandsWithItems(float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource buffers,
            LocalPlayer player, int light) {
        for (InteractionHand hand : InteractionHand.values()) {
            renderArmWithItem(player, partialTicks, player.getXRot(), hand, 0.0F, player.getItemInHand(hand), 0.0F,
                    poseStack, buffers, light);
        }
    }

    /** One hand: an empty main hand shows the bare arm, an empty off hand nothing. */
    private void renderArmWithItem(AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand,
            float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack, MultiBufferSource buffers,
            int light) {
        if (stack.isEmpty() && hand == InteractionHand.MAIN_HAND && !player.isInvisible()) {
            renderPlayerArm(poseStack, buffers, light, equipProgress, swingProgress, player.getMainArm());
        }
    }

    /** The bare arm on that side. */
    private void renderPlayerArm(PoseStack poseStack, MultiBufferSource buffers, int light, float equipProgress,
            float swingProgress, HumanoidArm side) {
    }
}
