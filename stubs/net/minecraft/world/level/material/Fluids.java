// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;

/** Vanilla fluids, registered as minecraft:<name>; water and lava are put in their fluid tags. */
public class Fluids {
    public static final Fluid EMPTY = register("empty");
    public static final Fluid WATER = register("water");
    public static final Fluid LAVA = register("lava");

    static {
        BuiltInRegistries.FLUID.addToTag(FluidTags.WATER, WATER);
        BuiltInRegistries.FLUID.addToTag(FluidTags.LAVA, LAVA);
    }

    private static Fluid register(String name) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(name), new Fluid());
    }
}
