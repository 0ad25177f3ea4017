// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.common.world;

/** The editable information of one biome handed to BiomeModifiers. */
public class ModifiableBiomeInfo {
    public record BiomeInfo(BiomeGenerationSettingsBuilder generationSettings) {
        public static class Builder {
            private final BiomeGenerationSettingsBuilder generationSettings;

            public Builder(BiomeGenerationSettingsBuilder generationSettings) {
                this.generationSettings = generationSettings;
            }

            public Builder() {
                this(new BiomeGenerationSettingsBuilder());
            }

            public BiomeGenerationSettingsBuilder getGenerationSettings() {
                return generationSettings;
            }

            public BiomeInfo build() {
                return new BiomeInfo(generationSettings);
            }
        }
    }
}
