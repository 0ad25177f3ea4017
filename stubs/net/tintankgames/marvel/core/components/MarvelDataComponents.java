// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.core.components;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MarvelDataComponents {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "marvel");

    /** A suit's charge, in percent from 0 to 100. */
    public static final DataComponentType<Float> ENERGY = DataComponentType.<Float>builder()
            .persistent(Codec.FLOAT)
            .networkSynchronized(ByteBufCodecs.FLOAT)
            .build();

    /** The effects a worn suit piece gives, by effect id. */
    public static final DataComponentType<List<ResourceLocation>> SUIT_EFFECTS = DataComponentType.<List<ResourceLocation>>builder()
            .persistent(ResourceLocation.CODEC.listOf())
            .build();

    static {
        DATA_COMPONENTS.register("energy", () -> ENERGY);
        DATA_COMPONENTS.register("suit_effects", () -> SUIT_EFFECTS);
    }
}
