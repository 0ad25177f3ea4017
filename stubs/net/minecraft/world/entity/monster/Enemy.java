// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
