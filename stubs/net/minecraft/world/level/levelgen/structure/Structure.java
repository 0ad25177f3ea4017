// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.levelgen.structure;

/** A kind of generated structure (village, fortress...); look them up in Registries.STRUCTURE. */
public class Structure {
}
