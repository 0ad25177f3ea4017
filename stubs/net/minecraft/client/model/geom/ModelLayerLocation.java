// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names one layer of a baked entity model. */
public record ModelLayerLocation(ResourceLocation model, String layer) {
}
