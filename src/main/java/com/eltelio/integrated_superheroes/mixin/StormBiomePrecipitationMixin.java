package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.StormZones;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides how a biome reports precipitation at a position (rain/snow) inside Storm's
 * forced zones, and keeps precipitation on while a storm focus is forced.
 */
@Mixin(Biome.class)
public abstract class StormBiomePrecipitationMixin {

    /**
     * Runs at HEAD and cancels only when a zone covers the position, so every other position falls
     * through to the biome's own answer.
     */
    @Inject(method = "getPrecipitationAt", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$stormPrecipitation(BlockPos pos, CallbackInfoReturnable<Biome.Precipitation> callback) {
        // Samples the block column's centre, so block x 10 is checked at 10.5. A null result means
        // no forced zone applies.
        Boolean snow = StormZones.forcedAt(pos.getX() + 0.5, pos.getZ() + 0.5);
        if (snow != null) {
            callback.setReturnValue(snow ? Biome.Precipitation.SNOW : Biome.Precipitation.RAIN);
        }
    }

    @Inject(method = "warmEnoughToRain", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$stormTemperature(BlockPos pos, CallbackInfoReturnable<Boolean> callback) {
        Boolean snow = StormZones.forcedAt(pos.getX() + 0.5, pos.getZ() + 0.5);
        if (snow != null) {
            // Inverted so that a snow zone reports too cold to rain, which matches the
            // precipitation override above.
            callback.setReturnValue(!snow);
        }
    }

    @Inject(method = "hasPrecipitation", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$stormHasPrecipitation(CallbackInfoReturnable<Boolean> callback) {
        // A forced storm focus keeps precipitation on even in a dry biome.
        if (StormZones.focusForced()) {
            callback.setReturnValue(true);
        }
    }
}
