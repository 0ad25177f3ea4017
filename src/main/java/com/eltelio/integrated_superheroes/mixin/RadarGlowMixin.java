/*
 * Head-injects into the client's shouldEntityAppearGlowing and forces the answer to true for
 * entities DaredevilClient.highlights reports.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.DaredevilClient;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Radar sense: entities highlighted by DaredevilClient.highlights appear glowing.
 */
@Mixin(Minecraft.class)
public abstract class RadarGlowMixin {
    @Inject(method = "shouldEntityAppearGlowing", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$radarGlow(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // This only ever sets true. For entities that are not highlighted the vanilla check runs,
        // so ordinary glowing still applies.
        if (DaredevilClient.highlights(entity)) {
            cir.setReturnValue(true);
        }
    }
}
