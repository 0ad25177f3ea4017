// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

/** One generated structure: which structure, its chunk and its box. */
public class StructureStart {
    /** The answer when no structure is found: not valid. */
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), new BoundingBox(0, 0, 0, 0, 0, 0));

    private final Structure structure;
    private final ChunkPos chunkPos;
    private final BoundingBox boundingBox;

    public StructureStart(Structure structure, ChunkPos chunkPos, BoundingBox boundingBox) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.boundingBox = boundingBox;
    }

    public Structure getStructure() {
        return structure;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public boolean isValid() {
        return structure != null;
    }
}
