// Stand-in for Ice and Fire (not served here): only what integrated_superheroes uses.
package com.iafenvoy.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A fire charge spat by a dragon. */
public class FireDragonChargeEntity extends AbstractDragonChargeEntity {
    public FireDragonChargeEntity(EntityType<? extends FireDragonChargeEntity> type, Level level) {
        super(type, level);
    }

    public FireDragonChargeEntity(EntityType<? extends FireDragonChargeEntity> type, Level level,
            double x, double y, double z, double dx, double dy, double dz) {
        super(type, level, x, y, z, dx, dy, dz);
    }
}
