package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.gauntlet.TimeFreezeState;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Locks the view in place for a frozen player by blocking camera turns on the client.
 */
@Mixin(Entity.class)
public abstract class TimeFreezeTurnMixin {
    @Inject(method = "turn", at = @At("HEAD"), cancellable = true)
    private void integratedSuperheroes$lockFrozenCamera(double yRot, double xRot, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Limited to the client, where turn applies mouse movement to the local player's rotation.
        // Cancelling holds yaw and pitch fixed.
        if (self.level().isClientSide && TimeFreezeState.isFrozenPlayer(self)) {
            ci.cancel();
        }
    }
}
