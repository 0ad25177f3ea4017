// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where an entity goes when it changes dimension, and what runs after. */
public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
                                  PostDimensionTransition postDimensionTransition) {
    public static final PostDimensionTransition DO_NOTHING = entity -> {
    };

    @FunctionalInterface
    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}
