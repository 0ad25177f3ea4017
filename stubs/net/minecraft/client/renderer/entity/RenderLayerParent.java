// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** A renderer that layers can draw on top of: gives its model and texture. */
public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    M getModel();

    ResourceLocation getTextureLocation(T entity);
}
