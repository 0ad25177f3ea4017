/*
 * Spawns Antarchy wind vortices: a short upward vortex under an entity, or a storm vortex launched
 * along a direction through the Eye of the Storm item.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.antarchy.content.AntarchyObjects;
import com.eltelio.antarchy.content.entity.vortex.WindVortexEntity;
import com.eltelio.antarchy.content.item.EyeOfTheStormItem;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Direct Antarchy wind vortex spawners. */
public final class AntarchyWindVortex {
    private AntarchyWindVortex() {}

    /**
     * Places a still vortex one block below the owner, blowing upward along the UP axis, sized 5
     * by 1.5 and lasting 25 ticks.
     */
    public static void takeoff(ServerLevel level, LivingEntity owner) {
        WindVortexEntity vortex = WindVortexEntity.create(level, AntarchyObjects.WIND_VORTEX.get(),
                owner.position().subtract(0.0, 1.0, 0.0), Vec3.ZERO, owner, false);
        vortex.setMode(WindVortexEntity.VortexMode.UPWARD);
        vortex.setAxis(Direction.UP);
        vortex.setVortexSize(5.0F, 1.5F);
        vortex.setVortexDurationTicks(25);
        level.addFreshEntity(vortex);
    }

    public static void gale(ServerLevel level, Vec3 origin, Vec3 direction, LivingEntity owner) {
        EyeOfTheStormItem.launchStormVortex(level, origin, direction, owner);
    }
}
