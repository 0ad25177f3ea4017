/*
 * Wraps two static methods of Alex's Caves' MagnetUtil, and @Pseudo lets the mixin apply without a
 * compile-time reference to that class. The collision query is skipped entirely while
 * AlexsCavesMovingBlocks reports that none exist. The magnet pull check is memoized per living
 * entity per game tick, in the fields that AlexsCavesEntityStateMixin adds to Entity. Repeated
 * calls within one tick then cost one real check.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.compat.AlexsCavesMagnetCache;
import com.eltelio.integrated_superheroes.compat.AlexsCavesMovingBlocks;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Two shortcuts inside Alex's Caves' magnet system:
 *
 *  1. getMovingBlockCollisions returns an empty list when no moving blocks
 *     exist anywhere.
 *  2. isPulledByMagnets is cached per living entity for one game tick.
 */
@Pseudo
@Mixin(targets = "com.github.alexmodguy.alexscaves.server.entity.util.MagnetUtil", remap = false)
public abstract class AlexsCavesMagnetUtilMixin {

    @WrapMethod(method = "getMovingBlockCollisions", remap = false)
    private static List<VoxelShape> integratedSuperheroes$skipWithoutMovingBlocks(
            Entity entity, AABB area, Operation<List<VoxelShape>> original) {
        // When anyExist() is false, the original is not called at all and an immutable empty list
        // is returned.
        return AlexsCavesMovingBlocks.anyExist() ? original.call(entity, area) : List.of();
    }

    @WrapMethod(method = "isPulledByMagnets", remap = false)
    private static boolean integratedSuperheroes$cachePerTick(Entity entity, Operation<Boolean> original) {
        // Non-living entities and entities with no level bypass the memo and call the original
        // every time.
        if (entity instanceof LivingEntity && entity.level() != null) {
            // This cast succeeds because AlexsCavesEntityStateMixin makes Entity implement this
            // interface.
            AlexsCavesMagnetCache cache = (AlexsCavesMagnetCache) entity;
            long gameTick = entity.level().getGameTime();
            // Example: the first call at tick 1200 computes true and stores (1200, true), and
            // later calls at 1200 return true directly. At tick 1201 the ticks differ, so the
            // check runs again.
            if (cache.integratedSuperheroes$magnetCheckTick() == gameTick) {
                return cache.integratedSuperheroes$magnetPulled();
            }
            boolean pulled = original.call(entity);
            cache.integratedSuperheroes$setMagnetCheck(gameTick, pulled);
            return pulled;
        }
        return original.call(entity);
    }
}
