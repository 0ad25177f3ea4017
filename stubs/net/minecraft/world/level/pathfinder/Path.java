// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** A found path toward a target, and whether it reaches it. */
public class Path {
    private final BlockPos target;
    private final boolean reached;

    public Path(BlockPos target, boolean reached) {
        this.target = target;
        this.reached = reached;
    }

    public BlockPos getTarget() {
        return target;
    }

    public boolean canReach() {
        return reached;
    }
}
