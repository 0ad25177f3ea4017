/*
 * Decides at the start of MagneticWeaponEntity.isOwnerWearingGauntlet. If the weapon's controller
 * is a Player whom MagnetoPower.isSwarming reports as swarming, the method returns true without
 * running its own body. In every other case the original check runs unchanged.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.hero.MagnetoPower;
import com.github.alexmodguy.alexscaves.server.entity.item.MagneticWeaponEntity;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Magneto directs Alex's Caves' magnetic weapons: while his controller is
 * swarming, isOwnerWearingGauntlet reports true.
 */
@Mixin(value = MagneticWeaponEntity.class, remap = false)
public abstract class AlexsCavesMagnetoWeaponMixin {

    @Inject(method = "isOwnerWearingGauntlet", at = @At("HEAD"), cancellable = true, remap = false)
    private void integratedSuperheroes$magnetoControls(CallbackInfoReturnable<Boolean> cir) {
        // A null or non-player controller fails the instanceof pattern and falls through to the
        // original.
        if (((MagneticWeaponEntity) (Object) this).getController() instanceof Player player
                && MagnetoPower.isSwarming(player)) {
            cir.setReturnValue(true);
        }
    }
}
