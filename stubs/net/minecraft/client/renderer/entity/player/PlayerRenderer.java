// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Draws players with their skin (posting RenderPlayerEvent.Pre, which may cancel, and Post);
 * also draws the first-person hands.
 */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Builds the model from an empty part map and adds no layers; the game bakes the player
        // model layer and adds armor and held-item layers.
        super(context, new PlayerModel<>(new ModelPart(Map.of()), slim), 0.5F);
    }

    @Override
    public void render(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffers, packedLight))
                .isCanceled()) {
            return;
        }
        super.render(player, entityYaw, partialTick, poseStack, buffers, packedLight);
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, buffers, packedLight));
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        return player.getSkin().texture();
    }

    public void renderRightHand(PoseStack poseStack, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player) {
        renderHand(poseStack, buffers, packedLight, player, model.rightArm, model.rightSleeve);
    }

    public void renderLeftHand(PoseStack poseStack, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player) {
        renderHand(poseStack, buffers, packedLight, player, model.leftArm, model.leftSleeve);
    }

    private void renderHand(PoseStack poseStack, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player,
            ModelPart arm, ModelPart sleeve) {
        // Resets only attackTime and the arm's pitch; the game also clears crouching and swimming
        // and runs setupAnim first.
        model.attackTime = 0.0F;
        arm.xRot = 0.0F;
        sleeve.copyFrom(arm);
        RenderType type = RenderType.entityTranslucent(player.getSkin().texture());
        arm.render(poseStack, buffers.getBuffer(type), packedLight, OverlayTexture.NO_OVERLAY, -1);
        sleeve.render(poseStack, buffers.getBuffer(type), packedLight, OverlayTexture.NO_OVERLAY, -1);
    }
}
