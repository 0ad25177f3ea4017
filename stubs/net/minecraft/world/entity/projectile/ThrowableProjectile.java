// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown projectile: each tick it checks its path for a hit, moves, then slows and falls. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            hitTargetOrDeflect(hit);
        }
        if (isRemoved()) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        // Unlike vanilla, rotation is not turned toward the motion, and blocks the projectile
        // passes inside are not checked.
        setPos(position().add(motion));
        motion = motion.scale(isInWater() ? 0.8 : 0.99);
        if (!isNoGravity()) {
            motion = motion.add(0.0, -getDefaultGravity(), 0.0);
        }
        setDeltaMovement(motion);
    }
}
