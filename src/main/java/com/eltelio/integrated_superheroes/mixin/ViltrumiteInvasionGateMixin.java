/*
 * Intercepts core's level tick handler. When ViltrumiteInvasions.gated() is false, core's handler
 * runs as is. Otherwise it is cancelled and, for server levels only, ViltrumiteInvasions.roll runs
 * in its place.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.compat.ViltrumiteInvasions;

import dev.baranhan.viltrumitecore.event.CoreEvents;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When invasions are gated, replaces core's level tick handler with the roll in
 * {@link ViltrumiteInvasions}.
 */
@Mixin(value = CoreEvents.class, remap = false)
public abstract class ViltrumiteInvasionGateMixin {

    @Inject(method = "onLevelTick", at = @At("HEAD"), cancellable = true)
    private static void integratedSuperheroes$gateRandomInvasions(LevelTickEvent.Post event, CallbackInfo ci) {
        if (!ViltrumiteInvasions.gated()) {
            return; // core's handler runs unchanged
        }
        // The cancel comes before the level check, so client levels get neither core's handler nor
        // a roll.
        ci.cancel();

        // LevelTickEvent.Post fires after each level's tick, so while gated, roll runs once per
        // server level per tick.
        if (event.getLevel() instanceof ServerLevel level) {
            ViltrumiteInvasions.roll(level);
        }
    }
}
