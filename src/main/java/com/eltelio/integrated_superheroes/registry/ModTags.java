/*
 * Tag keys for two entity-type tags and one block tag, each identified by its id. The tag contents
 * come from data files, not from this class.
 */
package com.eltelio.integrated_superheroes.registry;

import com.eltelio.integrated_superheroes.IntegratedSuperheroes;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

public final class ModTags {
    public static final TagKey<EntityType<?>> DEADPOOL_WATCHERS = TagKey.create(Registries.ENTITY_TYPE,
            IntegratedSuperheroes.id("deadpool_watchers"));
    public static final TagKey<EntityType<?>> REALITY_WARP_IMMUNE = TagKey.create(Registries.ENTITY_TYPE,
            IntegratedSuperheroes.id("reality_warp_immune"));
    /**
     * Creating a key does not define the tag; an empty or absent tag matches nothing.
     */
    public static final TagKey<Block> UNLIFTABLE = TagKey.create(Registries.BLOCK,
            IntegratedSuperheroes.id("unliftable"));

    private ModTags() {
    }
}
