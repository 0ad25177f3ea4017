// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/** A fluid at a position: the fluid and whether it is a source. */
public final class FluidState {
    private final Fluid fluid;
    private final boolean source;

    FluidState(Fluid fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean isSource() {
        return source && !isEmpty();
    }

    public boolean is(Fluid other) {
        return fluid == other;
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.is(tag);
    }

    /** Fluids here never tick randomly. */
    public boolean isRandomlyTicking() {
        return false;
    }

    public void randomTick(Level level, BlockPos pos, RandomSource random) {
    }
}
