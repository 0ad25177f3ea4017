/*
 * Draws a kinetic charge as a copy of its item, with the glint on and at full brightness, centred
 * in its box and turned to its smoothed yaw. Cards are laid flat and spun; other items tumble end
 * over end.
 */
package com.eltelio.integrated_superheroes.hero;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders a {@link KineticCharge} as a spinning copy of its item (cards spin
 * flat like a thrown card; anything else tumbles), with the enchantment glint
 * forced on.
 */
public class KineticChargeRenderer extends EntityRenderer<KineticCharge> {

    private final ItemRenderer itemRenderer;

    public KineticChargeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
        // A zero radius draws no ground shadow under the charge.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(KineticCharge charge, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // The glint is set on a copy, so the stack returned by getItem keeps its own components.
        ItemStack stack = charge.getItem().copy();
        // Force the glint so charged items visibly glow.
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);

        // Adding partialTicks keeps the spin smooth between ticks; at tick 10 and partial 0.5, a
        // card's angle is 10.5 × 45 = 472.5 degrees.
        float age = charge.tickCount + partialTicks;
        float yaw = Mth.lerp(partialTicks, charge.yRotO, charge.getYRot());

        poseStack.pushPose();
        // Lifting to half the box height makes the rotations below pivot around the charge's
        // centre, not its feet.
        poseStack.translate(0.0, charge.getBbHeight() * 0.5, 0.0);
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        if (charge.isCard()) {
            // Card-style: lay it flat and spin like a throwing card.
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            poseStack.mulPose(Axis.ZP.rotationDegrees(age * 45.0F));
            poseStack.scale(0.7F, 0.7F, 0.7F);
        } else {
            poseStack.mulPose(Axis.XP.rotationDegrees(age * 30.0F));
            // Block items are drawn at 0.55 and other items at 0.75, so blocks come out smaller.
            float scale = stack.getItem() instanceof BlockItem ? 0.55F : 0.75F;
            poseStack.scale(scale, scale, scale);
        }
        // The fixed full-bright light value replaces packedLight, so the charge stays lit in the
        // dark.
        this.itemRenderer.renderStatic(stack, ItemDisplayContext.FIXED, 0xF000F0, OverlayTexture.NO_OVERLAY,
                poseStack, buffer, charge.level(), charge.getId());
        // The pose is popped before super.render, so the base rendering does not get the spin and
        // scale.
        poseStack.popPose();

        super.render(charge, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(KineticCharge charge) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
