// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.royal;

import com.eltelio.antarchy.content.AntarchyObjects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An ice spike bursting from the ground: on its first tick it hurts the living entities it stands
 * in (not its owner), then it stays for its lifespan.
 */
public class RoyalIceSpikeEntity extends Entity {
    private static final float DAMAGE = 6.0F;

    private LivingEntity owner;
    private int lifespan = 40;
    private boolean struck;

    public RoyalIceSpikeEntity(EntityType<? extends RoyalIceSpikeEntity> type, Level level) {
        super(type, level);
    }

    /** A spike at the position, owned by the owner; not yet added. */
    public static RoyalIceSpikeEntity create(ServerLevel level, Vec3 position, LivingEntity owner) {
        RoyalIceSpikeEntity spike = new RoyalIceSpikeEntity(AntarchyObjects.ROYAL_ICE_SPIKE.get(), level);
        spike.setPos(position);
        spike.owner = owner;
        return spike;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (!struck) {
            struck = true;
            for (LivingEntity victim : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox(),
                    candidate -> candidate != owner && candidate.isAlive())) {
                victim.hurt(owner == null ? damageSources().generic() : damageSources().mobAttack(owner), DAMAGE);
            }
        }
        if (--lifespan <= 0) discard();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        lifespan = tag.getInt("Lifespan");
        struck = tag.getBoolean("Struck");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifespan", lifespan);
        tag.putBoolean("Struck", struck);
    }
}
