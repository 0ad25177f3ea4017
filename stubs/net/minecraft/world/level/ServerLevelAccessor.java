// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A level accessor on the server, which can name its server level. */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
