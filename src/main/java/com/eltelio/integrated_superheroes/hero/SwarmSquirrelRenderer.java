package com.eltelio.integrated_superheroes.hero;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.OcelotModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a swarm squirrel on the small ocelot body (long back, long tail) with the mod's squirrel
 * textures; Tippy-Toe wears her own texture with the pink bow.
 */
public class SwarmSquirrelRenderer extends MobRenderer<SwarmSquirrel, OcelotModel<SwarmSquirrel>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "integrated_superheroes", "textures/entity/swarm_squirrel.png");
    private static final ResourceLocation TIPPY_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "integrated_superheroes", "textures/entity/swarm_squirrel_tippy.png");

    public SwarmSquirrelRenderer(EntityRendererProvider.Context context) {
        super(context, new OcelotModel<>(context.bakeLayer(ModelLayers.OCELOT)), 0.25F);
    }

    @Override
    protected void scale(SwarmSquirrel squirrel, PoseStack poseStack, float partialTick) {
        // Half an ocelot, to fit the 0.6 x 0.7 hitbox; Tippy is a little smaller still so she
        // fits on a shoulder.
        float scale = squirrel.isTippy() ? 0.45F : 0.55F;
        poseStack.scale(scale, scale, scale);
    }

    @Override
    public ResourceLocation getTextureLocation(SwarmSquirrel squirrel) {
        return squirrel.isTippy() ? TIPPY_TEXTURE : TEXTURE;
    }
}
