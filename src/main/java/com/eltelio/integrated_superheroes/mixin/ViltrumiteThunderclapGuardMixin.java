/*
 * Wraps the whole thunderclap tick so it runs inside the invasion guard, entered only while NPC
 * claps are active.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.compat.ViltrumiteInvasions;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.baranhan.viltrumitecore.util.ThunderClapManager;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Runs the thunderclap tick under the invasion guard while NPC claps are active.
 */
@Mixin(value = ThunderClapManager.class, remap = false)
public abstract class ViltrumiteThunderclapGuardMixin {
    @WrapMethod(method = "tickThunderclaps")
    private static void integratedSuperheroes$guardNpcClaps(ServerLevel level, Operation<Void> original) {
        // The flag returned by enterGuard goes to exitGuard in the finally block, so the guard is
        // left even when the tick throws.
        boolean entered = ViltrumiteInvasions.enterGuard(ViltrumiteInvasions.npcClapsActive());
        try {
            original.call(level);
        } finally {
            ViltrumiteInvasions.exitGuard(entered);
        }
    }
}
