// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.mixin;

import dev.baranhan.viltrumiteflight.util.ViltrumiteFlightPlayer;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Viltrumite Flight adds its flight state to every player; a player who takes off the vanilla way is landed. */
@Mixin(Player.class)
public abstract class PlayerEntityMixin implements ViltrumiteFlightPlayer {
    @Inject(method = "aiStep", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        if (((Player) (Object) this).getAbilities().flying) {
            stopFlight();
        }
    }
}
