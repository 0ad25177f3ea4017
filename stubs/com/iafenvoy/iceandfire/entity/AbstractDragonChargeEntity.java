// Stand-in for Ice and Fire (not served here): only what integrated_superheroes uses.
package com.iafenvoy.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A charge spat by a dragon: what it strikes takes its hit (its owner credited), and it is spent on whatever it meets. */
public abstract class AbstractDragonChargeEntity extends AbstractHurtingProjectile {
    protected AbstractDragonChargeEntity(EntityType<? extends AbstractDragonChargeEntity> type, Level level) {
        super(type, level);
    }

    /** A charge at (x, y, z) moving by (dx, dy, dz) each tick. */
    protected AbstractDragonChargeEntity(EntityType<? extends AbstractDragonChargeEntity> type, Level level,
            double x, double y, double z, double dx, double dy, double dz) {
        this(type, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        result.getEntity().hurt(damageSources().fireball(this, getOwner()), 5.0F);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) {
            discard();
        }
    }
}
