// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.mixin;

import dev.baranhan.viltrumiteflight.util.FlightState;
import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A player in Viltrumite flight passes the server's movement checks, as the server's owner does. */
@Mixin(ServerCommonPacketListenerImpl.class)
public abstract class FlightAntiCheatBypassMixin {
    @Inject(method = "isSingleplayerOwner", at = @At("HEAD"), cancellable = true)
    private void bypassMovementChecks(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof ServerGamePacketListenerImpl game && game.player instanceof ViltrumiteFlightPlayer flight
                && flight.getFlightState() != FlightState.NONE) {
            cir.setReturnValue(true);
        }
    }
}
