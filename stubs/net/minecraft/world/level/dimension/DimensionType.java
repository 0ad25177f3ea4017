// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.dimension;

/** What a dimension is like: sky light, ceiling, build limits. */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(true, false, -64, 384);
    public static final DimensionType NETHER = new DimensionType(false, true, 0, 256);
    public static final DimensionType END = new DimensionType(false, false, 0, 256);
}
