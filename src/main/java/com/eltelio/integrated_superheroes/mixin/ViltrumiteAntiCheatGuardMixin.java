package com.eltelio.integrated_superheroes.mixin;

import com.bawnorton.mixinsquared.TargetHandler;
import com.eltelio.integrated_superheroes.compat.ViltrumiteGuards;

import net.minecraft.server.network.ServerCommonPacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Limits the Viltrumite flight module's movement-check bypass handler to the handling of
 * movement packets.
 *
 * When the guard is enabled, the handler is cancelled unless a movement packet is currently
 * being handled, so other teleports still land.
 */
@Mixin(value = ServerCommonPacketListenerImpl.class, priority = 1500)
public abstract class ViltrumiteAntiCheatGuardMixin {
    /**
     * Priority 1500 applies this after default-priority mixins, so the named handler already
     * exists when MixinSquared targets it.
     */
    @TargetHandler(mixin = "dev.baranhan.viltrumiteflight.mixin.FlightAntiCheatBypassMixin", name = "bypassMovementChecks")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$onlyDuringMovement(
            CallbackInfoReturnable<Boolean> original, CallbackInfo ci) {
        // Cancels only the bypass handler, not the packet handling itself. With the guard off, the
        // handler runs as before.
        if (ViltrumiteGuards.teleports() && !ViltrumiteGuards.handlingMove()) {
            ci.cancel();
        }
    }
}
