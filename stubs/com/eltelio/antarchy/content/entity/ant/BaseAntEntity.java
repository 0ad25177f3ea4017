// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.ant;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** An ant; the plain brown ant, and the base of the other kinds. */
public class BaseAntEntity extends PathfinderMob {
    public BaseAntEntity(EntityType<? extends BaseAntEntity> type, Level level) {
        super(type, level);
    }
}
