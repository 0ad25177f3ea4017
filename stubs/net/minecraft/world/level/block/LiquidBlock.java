// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

/** A block made of a fluid (water, lava). */
public class LiquidBlock extends Block {
    public LiquidBlock(FluidState fluid, Properties properties) {
        super(properties.liquid(fluid));
    }
}
