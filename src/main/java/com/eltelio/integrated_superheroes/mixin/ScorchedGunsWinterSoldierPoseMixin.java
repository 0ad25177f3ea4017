/*
 * After WinterSoldier.getArmPose has chosen its pose, switches it to CROSSBOW_HOLD whenever the
 * main-hand item is a GunItem and leaves it as computed for anything else.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.tintankgames.marvel.world.entity.WinterSoldier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.ribs.scguns.item.GunItem;

/** Same as {@link ScorchedGunsHydraPoseMixin}, for the Winter Soldier. */
@Mixin(value = WinterSoldier.class, remap = false)
public abstract class ScorchedGunsWinterSoldierPoseMixin {

    /**
     * RETURN comes after the original pose logic, so this wins over it. With require = 0,
     * application does not fail if getArmPose is absent.
     */
    @Inject(method = "getArmPose", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void integratedSuperheroes$gunPose(CallbackInfoReturnable<WinterSoldier.ArmPose> cir) {
        WinterSoldier self = (WinterSoldier) (Object) this;
        // An empty or non-gun main-hand item keeps the pose the original method returned.
        if (self.getMainHandItem().getItem() instanceof GunItem) {
            cir.setReturnValue(WinterSoldier.ArmPose.CROSSBOW_HOLD);
        }
    }
}
