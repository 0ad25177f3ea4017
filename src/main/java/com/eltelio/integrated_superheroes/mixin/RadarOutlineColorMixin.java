/*
 * Head-injects into Entity.getTeamColor and returns a fixed colour for highlighted entities,
 * overriding any team colour they would otherwise get.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.DaredevilClient;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Red outline color for entities highlighted by the radar sense on the client. */
@Mixin(Entity.class)
public abstract class RadarOutlineColorMixin {
    @Inject(method = "getTeamColor", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$radarColor(CallbackInfoReturnable<Integer> cir) {
        Entity self = (Entity) (Object) this;
        // The client-side check leaves server-side calls untouched. 0xFF2020 is an RGB value with
        // a full red channel and low green and blue.
        if (self.level().isClientSide && DaredevilClient.highlights(self)) {
            cir.setReturnValue(0xFF2020);
        }
    }
}
