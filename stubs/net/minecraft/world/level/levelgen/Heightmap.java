// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /** Which blocks count as the surface. */
    public enum Types {
        WORLD_SURFACE,
        OCEAN_FLOOR,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        /** Whether a block counts as surface for this type: non-air, or blocking motion (or holding fluid) for the motion types. */
        public boolean isOpaque(BlockState state) {
            return switch (this) {
                case WORLD_SURFACE -> !state.isAir();
                case OCEAN_FLOOR -> state.isSolid();
                case MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES -> state.isSolid() || !state.getFluidState().isEmpty();
            };
        }
    }
}
