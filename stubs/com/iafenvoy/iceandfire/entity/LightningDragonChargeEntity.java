// Stand-in for Ice and Fire (not served here): only what integrated_superheroes uses.
package com.iafenvoy.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A lightning charge spat by a dragon. */
public class LightningDragonChargeEntity extends AbstractHurtingProjectile {
    public LightningDragonChargeEntity(EntityType<? extends LightningDragonChargeEntity> type, Level level) {
        super(type, level);
    }

    /** A charge at (x, y, z) moving by (dx, dy, dz) each tick. */
    public LightningDragonChargeEntity(EntityType<? extends LightningDragonChargeEntity> type, Level level,
            double x, double y, double z, double dx, double dy, double dz) {
        this(type, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
    }

    /** What it strikes takes the charge's hit (its owner credited); the charge is spent on whatever it meets. */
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
