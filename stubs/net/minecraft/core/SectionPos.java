// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core;

/** Converts between block and 16-block section coordinates. */
public class SectionPos {
    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int blockToSectionCoord(double block) {
        return (int) Math.floor(block) >> 4;
    }

    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }

    public static int sectionToBlockCoord(int section, int offset) {
        return (section << 4) + offset;
    }
}
