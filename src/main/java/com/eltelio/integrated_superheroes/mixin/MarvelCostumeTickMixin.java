/*
 * Injects at the head of the static livingTick method of each listed suit class and returns at
 * once. None of the method's per-tick work runs for any entity, whatever it wears. A single
 * injector serves all three target classes because the mixin is applied to each one.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels the set-bonus tick hooks of the Spider-Man, Wolverine and Quicksilver costumes.
 */
@Mixin(targets = {
    "net.tintankgames.marvel.world.item.SpiderManSuitItem",
    "net.tintankgames.marvel.world.item.WolverineSuitItem",
    "net.tintankgames.marvel.world.item.QuicksilverSuitItem"
}, remap = false)
public abstract class MarvelCostumeTickMixin {
    @Inject(method = "livingTick", at = @At("HEAD"), cancellable = true, remap = false)
    private static void integratedSuperheroes$disableCostumeSetBonus(EntityTickEvent.Post event, CallbackInfo ci) {
        ci.cancel();
    }
}
