/*
 * Cancels the join event for any entity whose type id is in the infinity_gauntlet namespace with a
 * path starting with test_entity, so such entities never enter a level.
 */
package com.eltelio.integrated_superheroes.compat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Prevents Infinity Gauntlet's test entities from joining a level.
 */
public final class InfinityGauntletTestEntityBlocker {
    private InfinityGauntletTestEntityBlocker() {
    }

    /**
     * Checks the registry id only: infinity_gauntlet:test_entity_x matches, while
     * infinity_gauntlet:my_test_entity does not, because the path must begin with the prefix.
     */
    public static boolean isTestEntity(EntityType<?> type) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return "infinity_gauntlet".equals(key.getNamespace())
                && key.getPath().startsWith("test_entity");
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (isTestEntity(event.getEntity().getType())) {
            event.setCanceled(true);
        }
    }
}
