// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.item;

import com.eltelio.antarchy.content.AntarchyObjects;
import com.eltelio.antarchy.content.entity.vortex.WindVortexEntity;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

/** The Eye of the Storm: it sends wind vortices flying. */
public class EyeOfTheStormItem extends Item {
    public EyeOfTheStormItem(Item.Properties properties) {
        super(properties);
    }

    /** Launches a forward vortex from the origin along the direction, for three seconds, and adds it to the level. */
    public static void launchStormVortex(ServerLevel level, Vec3 origin, Vec3 direction, LivingEntity owner) {
        Vec3 motion = direction.normalize().scale(0.8);
        WindVortexEntity vortex = WindVortexEntity.create(level, AntarchyObjects.WIND_VORTEX.get(), origin, motion, owner, true);
        vortex.setMode(WindVortexEntity.VortexMode.FORWARD);
        vortex.setAxis(Direction.UP);
        vortex.setVortexSize(3.0F, 1.5F);
        vortex.setVortexDurationTicks(60);
        level.addFreshEntity(vortex);
    }
}
