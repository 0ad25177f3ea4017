// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.entity.throwable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import top.ribs.scguns.init.ModEntities;

/** A grenade: when its fuse runs out it explodes with its radius. */
public class ThrowableGrenadeEntity extends ThrowableItemEntity {
    private float explosionDamage = 20.0F;
    private float explosionRadius = 2.0F;

    public ThrowableGrenadeEntity(EntityType<? extends ThrowableGrenadeEntity> type, Level level) {
        super(type, level);
    }

    public ThrowableGrenadeEntity(EntityType<? extends ThrowableGrenadeEntity> type, Level level, LivingEntity thrower, int fuse) {
        super(type, level, thrower, fuse);
    }

    public ThrowableGrenadeEntity(Level level, LivingEntity thrower, int fuse) {
        this(ModEntities.THROWABLE_GRENADE.get(), level, thrower, fuse);
    }

    public void setExplosionDamage(float damage) {
        this.explosionDamage = damage;
    }

    public float getExplosionDamage() {
        return explosionDamage;
    }

    public void setExplosionRadius(float radius) {
        this.explosionRadius = radius;
    }

    public float getExplosionRadius() {
        return explosionRadius;
    }

    @Override
    public void onDeath() {
        level().explode(this, getX(), getY(), getZ(), explosionRadius, Level.ExplosionInteraction.NONE);
    }
}
