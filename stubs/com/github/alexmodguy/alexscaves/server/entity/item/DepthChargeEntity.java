// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.item;

import com.github.alexmodguy.alexscaves.server.entity.ACEntityRegistry;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** A depth charge thrown by its owner. */
public class DepthChargeEntity extends Projectile {
    public DepthChargeEntity(EntityType<? extends DepthChargeEntity> type, Level level) {
        super(type, level);
    }

    /** Thrown by the owner, starting at its eyes. */
    public DepthChargeEntity(Level level, LivingEntity owner) {
        this(ACEntityRegistry.DEPTH_CHARGE.get(), level);
        setOwner(owner);
        setPos(owner.getEyePosition());
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }
}
