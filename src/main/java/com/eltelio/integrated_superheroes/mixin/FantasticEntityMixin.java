package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.HumanTorchPower;
import com.eltelio.integrated_superheroes.hero.InvisibleWomanPower;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Visual toggles shared by the Torch and the Invisible Woman. */
@Mixin(Entity.class)
public abstract class FantasticEntityMixin {

    /** The Torch shows the fire animation while his flames are on. */
    @Inject(method = "displayFireAnimation", at = @At("RETURN"), cancellable = true)
    private void integratedSuperheroes$flameOn(CallbackInfoReturnable<Boolean> cir) {
        // Checked at RETURN and only turns false into true, so vanilla burning still shows the
        // fire.
        if (!cir.getReturnValueZ() && HumanTorchPower.showsFlames((Entity) (Object) this)) {
            cir.setReturnValue(true);
        }
    }

    /** The Invisible Woman moves silently: invisible players don't spawn
     *  sprint particles. Gated on invisibility so visible sprinting is
     *  untouched. */
    @Inject(method = "canSpawnSprintParticle", at = @At("RETURN"), cancellable = true)
    private void integratedSuperheroes$silentSprint(CallbackInfoReturnable<Boolean> cir) {
        // Only turns true into false, and only for players. Other entities and visible players
        // keep vanilla behaviour.
        if (cir.getReturnValueZ()
                && (Object) this instanceof Player player
                && InvisibleWomanPower.isInvisible(player)) {
            cir.setReturnValue(false);
        }
    }
}
