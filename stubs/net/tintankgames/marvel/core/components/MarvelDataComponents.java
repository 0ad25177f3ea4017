// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.core.components;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MarvelDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "marvel");

    /** A suit's charge, in percent from 0 to 100. */
    public static final DataComponentType<Float> ENERGY = DataComponentType.<Float>builder()
            .persistent(Codec.FLOAT)
            .networkSynchronized(ByteBufCodecs.FLOAT)
            .build();

    static {
        DATA_COMPONENTS.register("energy", () -> ENERGY);
    }
}
