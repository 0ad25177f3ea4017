// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.ant;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The red ant, the fighting kind. */
public class RedAntEntity extends BaseAntEntity {
    public RedAntEntity(EntityType<? extends RedAntEntity> type, Level level) {
        super(type, level);
    }
}
