// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Hits for 8 damage and withers; explodes where it lands. */
public class WitherSkull extends AbstractHurtingProjectile {
    private boolean dangerous;

    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    public WitherSkull(Level level, LivingEntity owner, Vec3 movement) {
        super(EntityType.WITHER_SKULL, owner, movement, level);
    }

    public boolean isDangerous() {
        return dangerous;
    }

    public void setDangerous(boolean dangerous) {
        this.dangerous = dangerous;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (!level().isClientSide && result.getEntity().hurt(damageSources().witherSkull(this, getOwner()), 8.0F)
                && result.getEntity() instanceof LivingEntity living) {
            // Always 10 seconds; vanilla gives 10 on normal, 40 on hard and none on easy.
            living.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1), getOwner());
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) {
            level().explode(this, getX(), getY(), getZ(), 1.0F, false, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
