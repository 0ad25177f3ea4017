// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A wasp. */
public class WaspEntity extends PathfinderMob {
    public WaspEntity(EntityType<? extends WaspEntity> type, Level level) {
        super(type, level);
    }
}
