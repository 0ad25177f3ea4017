// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.travel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Helpers for moving entities between dimensions. */
public class CrossDimensionTravelApi {
    /** How far up and down from the target the search for a safe spot goes. */
    private static final int SEARCH = 16;

    /**
     * The nearest spot in the target's column, searching outward up and down, where the entity
     * can stand: two empty blocks over a non-empty one. Returns the bottom centre of that spot, or
     * null when there is none within the search range.
     */
    public static Vec3 findSafePosition(Entity entity, ServerLevel level, BlockPos target) {
        for (int offset = 0; offset <= SEARCH; offset++) {
            for (int sign : offset == 0 ? new int[] {1} : new int[] {1, -1}) {
                BlockPos feet = target.above(offset * sign);
                if (!level.isInWorldBounds(feet)) continue;
                if (level.isEmptyBlock(feet) && level.isEmptyBlock(feet.above()) && !level.isEmptyBlock(feet.below())) {
                    return Vec3.atBottomCenterOf(feet);
                }
            }
        }
        return null;
    }
}
