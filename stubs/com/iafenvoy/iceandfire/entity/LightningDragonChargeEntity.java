// Stand-in for Ice and Fire (not served here): only what integrated_superheroes uses.
package com.iafenvoy.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A lightning charge spat by a dragon. */
public class LightningDragonChargeEntity extends AbstractDragonChargeEntity {
    public LightningDragonChargeEntity(EntityType<? extends LightningDragonChargeEntity> type, Level level) {
        super(type, level);
    }

    public LightningDragonChargeEntity(EntityType<? extends LightningDragonChargeEntity> type, Level level,
            double x, double y, double z, double dx, double dy, double dz) {
        super(type, level, x, y, z, dx, dy, dz);
    }
}
