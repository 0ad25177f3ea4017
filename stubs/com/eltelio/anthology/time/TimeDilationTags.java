// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.time;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** Anthology's tags. */
public class TimeDilationTags {
    /** Entity types time dilation never touches. */
    public static final TagKey<EntityType<?>> TIME_DILATION_IMMUNE = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("anthology", "time_dilation_immune"));
}
