// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** A biome's climate: whether it has precipitation and its temperature (rain at 0.15 or warmer, else snow). */
public class Biome {
    private final boolean hasPrecipitation;
    private final float temperature;

    public Biome(boolean hasPrecipitation, float temperature) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
    }

    public boolean hasPrecipitation() {
        return hasPrecipitation;
    }

    public boolean warmEnoughToRain(BlockPos pos) {
        return temperature >= 0.15F;
    }

    public Precipitation getPrecipitationAt(BlockPos pos) {
        if (!hasPrecipitation()) {
            return Precipitation.NONE;
        }
        return warmEnoughToRain(pos) ? Precipitation.RAIN : Precipitation.SNOW;
    }

    public enum Precipitation {
        NONE,
        RAIN,
        SNOW
    }
}
