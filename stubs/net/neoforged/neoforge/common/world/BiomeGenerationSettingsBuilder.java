// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** A biome's placed features per generation step, editable in place. */
public class BiomeGenerationSettingsBuilder {
    private final Map<GenerationStep.Decoration, List<Holder<PlacedFeature>>> features = new EnumMap<>(GenerationStep.Decoration.class);

    public List<Holder<PlacedFeature>> getFeatures(GenerationStep.Decoration stage) {
        return features.computeIfAbsent(stage, s -> new ArrayList<>());
    }

    public BiomeGenerationSettingsBuilder addFeature(GenerationStep.Decoration stage, Holder<PlacedFeature> feature) {
        getFeatures(stage).add(feature);
        return this;
    }
}
