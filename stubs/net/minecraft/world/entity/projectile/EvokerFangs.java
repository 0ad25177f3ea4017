// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Snaps once its warm-up runs out, biting the living entities in its box for 6 magic damage. */
public class EvokerFangs extends Entity {
    private int warmupDelayTicks;
    private boolean bitten;
    private int lifeTicks = 22;
    @Nullable
    private LivingEntity owner;
    @Nullable
    private UUID ownerUUID;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelayTicks = warmupDelay;
        setOwner(owner);
        setYRot(yRot);
        setPos(x, y, z);
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public LivingEntity getOwner() {
        if (owner == null && ownerUUID != null && level() instanceof ServerLevel server
                && server.getEntity(ownerUUID) instanceof LivingEntity living) {
            owner = living;
        }
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        // Bites on the first tick after the warm-up runs out; vanilla Minecraft waits until the
        // counter reaches -8, eight ticks later, and also sends clients the bite animation event,
        // which this stub never does.
        if (--warmupDelayTicks < 0) {
            if (!bitten) {
                bitten = true;
                for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class,
                        getBoundingBox().inflate(0.2, 0.0, 0.2))) {
                    dealDamageTo(target);
                }
            }
            if (--lifeTicks < 0) {
                discard();
            }
        }
    }

    private void dealDamageTo(LivingEntity target) {
        LivingEntity caster = getOwner();
        // Unlike vanilla, the caster's allies are not spared.
        if (target.isAlive() && !target.isInvulnerable() && target != caster) {
            target.hurt(damageSources().indirectMagic(this, caster), 6.0F);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
        }
    }
}
