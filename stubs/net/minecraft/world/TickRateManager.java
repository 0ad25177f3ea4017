// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** The game's freeze state: a frozen game stops ticking every entity but players. */
public class TickRateManager {
    private boolean frozen;

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean runsNormally() {
        return !frozen;
    }

    /** Whether the level skips this entity's tick. */
    public boolean isEntityFrozen(Entity entity) {
        return !runsNormally() && !(entity instanceof Player);
    }
}
