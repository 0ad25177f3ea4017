/*
 * Removes placed features from biomes during world generation: every placed feature whose registry
 * key is in Cleanup.removedFeatures() is dropped from every decoration step of every biome. One
 * shared, field-less instance is serialized through a unit codec.
 */
package com.eltelio.integrated_superheroes.cleanup;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/** Strips the placed features listed by {@link Cleanup#removedFeatures()} from every biome. */
public final class CleanupBiomeModifier implements BiomeModifier {
    public static final CleanupBiomeModifier INSTANCE = new CleanupBiomeModifier();
    /**
     * A unit codec encodes nothing and always decodes to INSTANCE, so a biome modifier entry needs
     * only its type.
     */
    public static final MapCodec<CleanupBiomeModifier> CODEC = MapCodec.unit(INSTANCE);

    private CleanupBiomeModifier() {
    }

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Only the REMOVE phase is acted on. An empty removal set skips the scan.
        if (phase != Phase.REMOVE || Cleanup.removedFeatures().isEmpty()) {
            return;
        }
        // Every decoration step is scanned because a listed feature may sit in any of them.
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            builder.getGenerationSettings().getFeatures(step).removeIf(CleanupBiomeModifier::removed);
        }
    }

    private static boolean removed(Holder<PlacedFeature> feature) {
        // Features held without a registry key have no id to match, so they are always kept.
        return feature.unwrapKey().map(key -> Cleanup.removedFeatures().contains(key.location())).orElse(false);
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        return CODEC;
    }
}
