// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.core.particles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/** Glowing dust of an RGB colour and size. */
public record EmissiveDustParticleOptions(int color, float size) implements ParticleOptions {
    @Override
    public ParticleType<EmissiveDustParticleOptions> getType() {
        return MarvelParticleTypes.EMISSIVE_DUST.get();
    }
}
