// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.levelgen.placement;

/** A world-generation feature with its placement; nothing generates here. */
public class PlacedFeature {
}
