// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** NeoForge's own registered content: neoforge:creative_flight (attribute, 1 = may fly) and neoforge:water (fluid type). */
public class NeoForgeMod {
    public static final Holder<Attribute> CREATIVE_FLIGHT = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
            ResourceLocation.fromNamespaceAndPath("neoforge", "creative_flight"),
            new RangedAttribute("neoforge.creative_flight", 0.0, 0.0, 1.0));

    public static final Holder<FluidType> WATER_TYPE = Registry.registerForHolder(NeoForgeRegistries.FLUID_TYPES,
            ResourceLocation.fromNamespaceAndPath("neoforge", "water"), new FluidType("block.minecraft.water"));
}
