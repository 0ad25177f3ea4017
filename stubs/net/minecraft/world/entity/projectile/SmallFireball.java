// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Burns what it hits for 5 damage and 5 seconds of fire. */
public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) {
        super(EntityType.SMALL_FIREBALL, owner, movement, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!level().isClientSide) {
            result.getEntity().igniteForSeconds(5.0F);
            result.getEntity().hurt(damageSources().fireball(this, getOwner()), 5.0F);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        // Unlike vanilla, hitting a block never sets fire to the face it landed on.
        super.onHit(result);
        if (!level().isClientSide) {
            discard();
        }
    }
}
