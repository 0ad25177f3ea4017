// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

/** A kind of fluid; its source and flowing states come from {@link #defaultFluidState()} / {@link #getFlowing()}. */
public class Fluid {
    private final FluidState source;
    private final FluidState flowing;

    public Fluid() {
        this.source = new FluidState(this, true);
        this.flowing = new FluidState(this, false);
    }

    public FluidState defaultFluidState() {
        return source;
    }

    public FluidState getFlowing() {
        return flowing;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.isInTag(tag, this);
    }

}
