// Stand-in for Ice and Fire (not served here): only what integrated_superheroes uses.
package com.iafenvoy.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An ice charge spat by a dragon. */
public class IceDragonChargeEntity extends AbstractDragonChargeEntity {
    public IceDragonChargeEntity(EntityType<? extends IceDragonChargeEntity> type, Level level) {
        super(type, level);
    }

    public IceDragonChargeEntity(EntityType<? extends IceDragonChargeEntity> type, Level level,
            double x, double y, double z, double dx, double dy, double dz) {
        super(type, level, x, y, z, dx, dy, dz);
    }
}
