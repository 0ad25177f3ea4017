// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity;

/** Data shared by the mobs of one spawn group (passed through finalizeSpawn). */
public interface SpawnGroupData {
}
