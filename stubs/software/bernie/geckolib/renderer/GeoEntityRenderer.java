// Stand-in for GeckoLib (not served here): only what integrated_superheroes uses.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * GeckoLib's renderer for animated entities. Drawing does nothing here; the texture is
 * "<namespace>:textures/entity/<path>.png" of the entity's type id (an unregistered type gets
 * "minecraft:textures/entity/unknown.png").
 */
public class GeoEntityRenderer<T extends Entity> extends EntityRenderer<T> {
    public GeoEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight) {
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (type == null) return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/unknown.png");
        return ResourceLocation.fromNamespaceAndPath(type.getNamespace(), "textures/entity/" + type.getPath() + ".png");
    }
}
