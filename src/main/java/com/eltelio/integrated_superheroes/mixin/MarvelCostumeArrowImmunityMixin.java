/*
 * Injects at the head of the static arrowImmunity method of each listed suit item and cancels it
 * unconditionally. For every LivingIncomingDamageEvent passed in, the method returns before its
 * body can change the event. One injector covers all three classes because Mixin applies the same
 * class to each target.
 */
package com.eltelio.integrated_superheroes.mixin;

import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels the arrow immunity Marvel grants for these costumes.
 */
@Mixin(targets = {
    "net.tintankgames.marvel.world.item.BlackPantherSuitItem",
    "net.tintankgames.marvel.world.item.KineticBlackPantherSuitItem",
    "net.tintankgames.marvel.world.item.CaptainMarvelSuitItem"
}, remap = false)
public abstract class MarvelCostumeArrowImmunityMixin {
    @Inject(method = "arrowImmunity", at = @At("HEAD"), cancellable = true, remap = false)
    private static void integratedSuperheroes$disableCostumeArrowImmunity(LivingIncomingDamageEvent event, CallbackInfo ci) {
        ci.cancel();
    }
}
