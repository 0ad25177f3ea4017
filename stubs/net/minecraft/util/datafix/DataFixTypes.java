// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL,
    PLAYER,
    CHUNK,
    SAVED_DATA_COMMAND_STORAGE
}
