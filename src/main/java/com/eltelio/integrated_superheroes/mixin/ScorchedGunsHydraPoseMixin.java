/*
 * After HydraAgent.getArmPose has computed its pose, replaces it with CROSSBOW_HOLD whenever the
 * main-hand item is a Scorched Guns GunItem; otherwise the original pose is kept.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.tintankgames.marvel.world.entity.HydraAgent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.ribs.scguns.item.GunItem;

/**
 * Gives a Hydra agent holding a Scorched Guns gun in its main hand the crossbow-hold arm pose.
 */
@Mixin(value = HydraAgent.class, remap = false)
public abstract class ScorchedGunsHydraPoseMixin {

    /**
     * RETURN is used so the gun check overrides whatever pose the original chose. With require =
     * 0, a missing method leaves the class unchanged instead of failing.
     */
    @Inject(method = "getArmPose", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void integratedSuperheroes$gunPose(CallbackInfoReturnable<HydraAgent.ArmPose> cir) {
        HydraAgent self = (HydraAgent) (Object) this;
        // An empty main hand, or any non-gun item, fails the instanceof, and the original pose is
        // returned.
        if (self.getMainHandItem().getItem() instanceof GunItem) {
            cir.setReturnValue(HydraAgent.ArmPose.CROSSBOW_HOLD);
        }
    }
}
