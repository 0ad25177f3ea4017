// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.royal;

import com.eltelio.antarchy.content.AntarchyObjects;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A black hole drifting along its velocity: each tick it pulls living entities within its reach
 * (not its owner) towards its centre, and it collapses when its lifespan ends.
 */
public class RoyalBlackHoleEntity extends Entity {
    private static final double REACH = 8.0;

    private UUID ownerUUID;
    private int lifespan = 100;

    public RoyalBlackHoleEntity(EntityType<? extends RoyalBlackHoleEntity> type, Level level) {
        super(type, level);
    }

    /** A black hole at the origin moving by the velocity each tick, owned by that UUID; not yet added. */
    public static RoyalBlackHoleEntity createProjectile(ServerLevel level, Vec3 origin, Vec3 velocity, UUID owner) {
        RoyalBlackHoleEntity hole = new RoyalBlackHoleEntity(AntarchyObjects.ROYAL_BLACK_HOLE.get(), level);
        hole.setPos(origin);
        hole.setDeltaMovement(velocity);
        hole.ownerUUID = owner;
        return hole;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        setPos(position().add(getDeltaMovement()));
        Vec3 center = position();
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(REACH),
                candidate -> candidate.isAlive() && !candidate.getUUID().equals(ownerUUID))) {
            Vec3 pull = center.subtract(living.position()).normalize().scale(0.15);
            living.setDeltaMovement(living.getDeltaMovement().add(pull));
        }
        if (--lifespan <= 0) discard();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        lifespan = tag.getInt("Lifespan");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putInt("Lifespan", lifespan);
    }
}
