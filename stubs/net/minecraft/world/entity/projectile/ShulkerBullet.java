// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Homes on its target; a hit deals 4 damage and levitation. */
public class ShulkerBullet extends Projectile {
    @Nullable
    private Entity finalTarget;
    @Nullable
    private UUID targetId;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public ShulkerBullet(Level level, LivingEntity owner, Entity target, Direction.Axis axis) {
        this(EntityType.SHULKER_BULLET, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY(), owner.getZ());
        this.finalTarget = target;
        this.targetId = target.getUUID();
    }

    @Override
    public void tick() {
        super.tick();
        if (finalTarget == null && targetId != null && level() instanceof ServerLevel server) {
            finalTarget = server.getEntity(targetId);
        }
        if (finalTarget != null && finalTarget.isAlive()) {
            Vec3 toTarget = finalTarget.getBoundingBox().getCenter().subtract(position());
            if (toTarget.lengthSqr() > 1.0E-6) {
                // Flies straight at the target at 0.3 blocks per tick; vanilla steers along one
                // axis at a time at 0.15 and eases its turns.
                setDeltaMovement(toTarget.normalize().scale(0.3));
            }
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            hitTargetOrDeflect(hit);
        }
        if (!isRemoved()) {
            setPos(position().add(getDeltaMovement()));
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity owner = getOwner();
        LivingEntity attacker = owner instanceof LivingEntity living ? living : null;
        if (result.getEntity().hurt(damageSources().mobProjectile(this, attacker), 4.0F)
                && result.getEntity() instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 200), owner);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (targetId != null) {
            tag.putUUID("Target", targetId);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Target")) {
            targetId = tag.getUUID("Target");
        }
    }
}
