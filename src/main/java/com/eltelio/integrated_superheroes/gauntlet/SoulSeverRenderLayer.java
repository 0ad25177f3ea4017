/*
 * On the client, draws a ghost image over living entities that have the soul severed effect and
 * are neither invisible nor spectators. Each frame it renders the parent model four more times in
 * a translucent render type, with orange tints and full brightness. The copies are shifted upward
 * and along Z by amounts scaled to the model's height, with a slow bob and a pulsing alpha.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.registry.ModEffects;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public final class SoulSeverRenderLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {
    public SoulSeverRenderLayer(LivingEntityRenderer<T, M> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        if (!entity.hasEffect(ModEffects.soulSevered()) || entity.isInvisible() || entity.isSpectator()) {
            return;
        }

        M model = getParentModel();
        // Dividing out the entity scale gives the height in model units, since the pose stack is
        // already scaled; the 0.01 floor avoids dividing by zero.
        float modelHeight = entity.getBbHeight() / Math.max(0.01F, entity.getScale());
        // For a 1.8-block model: lift = 0.81 ± 0.072 and drift = 0.144, with a bob period of about
        // 52 ticks (2π / 0.12).
        float bob = Mth.sin(ageInTicks * 0.12F) * 0.04F * modelHeight;
        float lift = modelHeight * 0.45F + bob;
        float drift = modelHeight * 0.08F;
        // pulse swings between 0.7 and 1.0 and scales the alpha of the two outer copies.
        float pulse = 0.85F + 0.15F * Mth.sin(ageInTicks * 0.25F);
        RenderType ghost = RenderType.entityTranslucent(getTextureLocation(entity));

        // Two faint copies at 35% and 70% of the offset form a trail, then comes the full copy,
        // then a halo 8% larger.
        renderGhost(pose, buffer.getBuffer(ghost), model, lift * 0.35F, drift * 0.35F, 1.0F, argb(0.18F, 0xFF7A1A));
        renderGhost(pose, buffer.getBuffer(ghost), model, lift * 0.70F, drift * 0.70F, 1.0F, argb(0.32F, 0xFF8A24));
        renderGhost(pose, buffer.getBuffer(ghost), model, lift, drift, 1.0F, argb(0.60F * pulse, 0xFFA040));
        renderGhost(pose, buffer.getBuffer(ghost), model, lift, drift, 1.08F, argb(0.22F * pulse, 0xFF6A00));
    }

    private void renderGhost(PoseStack pose, VertexConsumer buffer, M model,
                             float lift, float drift, float grow, int color) {
        pose.pushPose();
        // Negative Y lifts the copy, because Y points downward in entity model space.
        pose.translate(0.0F, -lift, drift);
        pose.scale(grow, grow, grow);
        // 0xF000F0 is full block and sky light, so the ghost ignores the world's lighting.
        model.renderToBuffer(pose, buffer, 0xF000F0, OverlayTexture.NO_OVERLAY, color);
        pose.popPose();
    }

    private static int argb(float alpha, int rgb) {
        // Alpha is clamped to 0..1 and scaled to a byte placed in the top eight bits over the RGB;
        // for example, 0.22 gives (int) 56.1 = 56, which is 0x38.
        return ((int) (Mth.clamp(alpha, 0.0F, 1.0F) * 255.0F) << 24) | (rgb & 0xFFFFFF);
    }
}
