// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The structures generated in a level: none until {@link #addStart} records one. */
public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();
    private final RegistryAccess registries;

    public StructureManager(RegistryAccess registries) {
        this.registries = registries;
    }

    /** Host side: records a generated structure. */
    public void addStart(StructureStart start) {
        starts.add(start);
    }

    /** A start whose box holds the position and whose structure is in the tag, or INVALID_START. */
    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        Registry<Structure> registry = registries.registryOrThrow(Registries.STRUCTURE);
        for (StructureStart start : starts) {
            if (start.getBoundingBox().isInside(pos) && registry.wrapAsHolder(start.getStructure()).is(tag)) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }

    /** Starts whose chunk is the given one and whose structure passes the filter. */
    public List<StructureStart> startsForStructure(ChunkPos chunk, Predicate<Structure> filter) {
        List<StructureStart> found = new ArrayList<>();
        for (StructureStart start : starts) {
            if (start.getChunkPos().equals(chunk) && filter.test(start.getStructure())) {
                found.add(start);
            }
        }
        return found;
    }
}
