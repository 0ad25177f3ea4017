package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.compat.ViltrumiteBridge;
import com.eltelio.integrated_superheroes.compat.ViltrumiteInvasions;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.baranhan.viltrumitecore.util.PunchImpactManager;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Runs NPC punches and NPC-driven meteor fields under the invasion guard.
 *
 * - `executePunch`: for an NPC puncher, the entities launched by the punch are
 *   recorded by comparing against a snapshot taken beforehand. Real players go
 *   straight through.
 * - `tickMeteorPhysics`: guarded while NPC meteors are active.
 */
@Mixin(value = PunchImpactManager.class, remap = false)
public abstract class ViltrumitePunchGuardMixin {
    @WrapMethod(method = "executePunch")
    private static void integratedSuperheroes$trackNpcLaunches(ServerPlayer player, Operation<Void> original) {
        // Real players skip the snapshot and the guard entirely.
        if (!ViltrumiteBridge.isNpc(player)) {
            original.call(player);
            return;
        }
        // The snapshot is taken before the punch, so anything launched afterwards shows up as new
        // when compared against it.
        Set<Entity> before = ViltrumiteInvasions.launchedSnapshot();
        // The flag from enterGuard is handed back to exitGuard, so each exit pairs with its own
        // enter.
        boolean entered = ViltrumiteInvasions.enterGuard(true);
        try {
            original.call(player);
        } finally {
            // This runs in finally, so the guard is left and launches are recorded even if the
            // punch throws. The guard is left before the launches are marked.
            ViltrumiteInvasions.exitGuard(entered);
            ViltrumiteInvasions.markLaunched(before);
        }
    }

    @WrapMethod(method = "tickMeteorPhysics")
    private static void integratedSuperheroes$guardNpcMeteors(ServerLevel level, Operation<Void> original) {
        boolean entered = ViltrumiteInvasions.enterGuard(ViltrumiteInvasions.npcMeteorsActive());
        try {
            original.call(level);
        } finally {
            ViltrumiteInvasions.exitGuard(entered);
        }
    }
}
