// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

/** No pathfinding in the stand-in host: no path is ever found, so moveTo fails and navigation is always done. */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public Path createPath(Entity entity, int accuracy) {
        return null;
    }

    public Path createPath(BlockPos pos, int accuracy) {
        return null;
    }

    public Path createPath(double x, double y, double z, int accuracy) {
        return null;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(x, y, z, 1), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(createPath(entity, 1), speed);
    }

    public boolean moveTo(Path path, double speed) {
        this.path = path;
        this.speedModifier = speed;
        return path != null;
    }

    public Path getPath() {
        return path;
    }

    public boolean isDone() {
        // Only a missing path counts as done here; Minecraft also counts a finished path.
        return path == null;
    }

    public boolean isInProgress() {
        return !isDone();
    }

    public void stop() {
        path = null;
    }

    public void setSpeedModifier(double speed) {
        this.speedModifier = speed;
    }

    public void tick() {
    }
}
