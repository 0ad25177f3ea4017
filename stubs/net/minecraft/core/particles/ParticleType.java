// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core.particles;

/** A kind of particle; T is the options object that carries its parameters. */
public abstract class ParticleType<T extends ParticleOptions> {
    /** overrideLimiter: whether the particle shows past the client's particle limit (nothing is drawn here). */
    protected ParticleType(boolean overrideLimiter) {
    }
}
