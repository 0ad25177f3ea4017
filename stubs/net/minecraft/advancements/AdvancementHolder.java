// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** A loaded advancement with its id. */
public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
