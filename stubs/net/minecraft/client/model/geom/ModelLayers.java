// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The vanilla model layers the mod bakes. */
public final class ModelLayers {
    public static final ModelLayerLocation OCELOT = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("ocelot"), "main");

    private ModelLayers() {
    }
}
