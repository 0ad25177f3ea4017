// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.core.particles;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MarvelParticleTypes {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, "marvel");

    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> KINETIC_BLAST =
            PARTICLE_TYPES.register("kinetic_blast", () -> new ParticleType<ColorParticleOption>(false) { });
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> KINETIC_BLAST_EMITTER =
            PARTICLE_TYPES.register("kinetic_blast_emitter", () -> new ParticleType<ColorParticleOption>(true) { });
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> QUICKSILVER =
            PARTICLE_TYPES.register("quicksilver", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, ParticleType<SpaceStoneParticleOptions>> SPACE_STONE_EMITTER =
            PARTICLE_TYPES.register("space_stone_emitter", () -> new ParticleType<SpaceStoneParticleOptions>(true) { });
    public static final DeferredHolder<ParticleType<?>, ParticleType<SpaceStoneParticleOptions>> REVERSE_SPACE_STONE_EMITTER =
            PARTICLE_TYPES.register("reverse_space_stone_emitter", () -> new ParticleType<SpaceStoneParticleOptions>(true) { });
    public static final DeferredHolder<ParticleType<?>, ParticleType<EmissiveDustParticleOptions>> EMISSIVE_DUST =
            PARTICLE_TYPES.register("emissive_dust", () -> new ParticleType<EmissiveDustParticleOptions>(false) { });
}
