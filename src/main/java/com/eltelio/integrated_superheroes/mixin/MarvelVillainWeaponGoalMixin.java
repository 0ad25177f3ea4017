/*
 * Head-injects into reassessWeaponGoal on each listed villain class and returns early whenever
 * Villains.blockWeaponGoal is true for that entity. Otherwise the original method runs in full.
 * One injector serves all three classes.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.villain.Villains;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips Marvel's reassessWeaponGoal for these villains whenever Villains.blockWeaponGoal says so,
 * so their current goals are kept.
 */
@Mixin(targets = {
    "net.tintankgames.marvel.world.entity.WinterSoldier",
    "net.tintankgames.marvel.world.entity.RedSkull",
    "net.tintankgames.marvel.world.entity.HydraAgent"
}, remap = false)
public abstract class MarvelVillainWeaponGoalMixin {
    // With require = 0, a target class that lacks reassessWeaponGoal does not fail mixin
    // application; that class is simply left unchanged.
    @Inject(method = "reassessWeaponGoal", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void integratedSuperheroes$keepVillainGoals(CallbackInfo ci) {
        // The double cast turns the mixin instance into the villain entity it is applied to at
        // runtime.
        if (Villains.blockWeaponGoal((Entity) (Object) this)) {
            ci.cancel();
        }
    }
}
