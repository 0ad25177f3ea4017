// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.core.particles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/** A Space Stone portal particle: its type (opening or closing), size and facing. */
public record SpaceStoneParticleOptions(ParticleType<SpaceStoneParticleOptions> type, float scale, float yaw)
        implements ParticleOptions {
    @Override
    public ParticleType<SpaceStoneParticleOptions> getType() {
        return type;
    }
}
