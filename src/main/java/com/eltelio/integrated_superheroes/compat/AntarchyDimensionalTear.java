/*
 * Forwards to Antarchy's dimensional tear: builds the gauntlet visual tear from a centre, yaw and
 * lifetime in ticks, recognizes tear entities by type, and fetches the tear's idle sound.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.antarchy.content.AntarchySoundEvents;
import com.eltelio.antarchy.content.entity.portal.DimensionalTearEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Direct Antarchy Dimensional Tear accessors. */
public final class AntarchyDimensionalTear {
    private AntarchyDimensionalTear() {}

    public static Entity create(ServerLevel level, Vec3 center, float yaw, int lifetimeTicks) {
        return DimensionalTearEntity.createGauntletVisual(level, center, yaw, lifetimeTicks);
    }

    public static boolean isTear(Entity entity) {
        return entity instanceof DimensionalTearEntity;
    }

    /**
     * Resolves the registered sound on every call instead of caching it.
     */
    public static SoundEvent idleSound() {
        return AntarchySoundEvents.DIMENSIONAL_TEAR_IDLE.get();
    }
}
