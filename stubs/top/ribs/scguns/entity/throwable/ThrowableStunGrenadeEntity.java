// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.entity.throwable;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import top.ribs.scguns.init.ModEntities;

/** A flashbang: when its fuse runs out it blinds and slows the living entities around it instead of exploding. */
public class ThrowableStunGrenadeEntity extends ThrowableGrenadeEntity {
    public ThrowableStunGrenadeEntity(EntityType<? extends ThrowableStunGrenadeEntity> type, Level level) {
        super(type, level);
    }

    public ThrowableStunGrenadeEntity(Level level, LivingEntity thrower, int fuse) {
        super(ModEntities.THROWABLE_STUN_GRENADE.get(), level, thrower, fuse);
    }

    @Override
    public void onDeath() {
        double radius = getExplosionRadius() * 4.0;
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius),
                LivingEntity::isAlive)) {
            living.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 100, 0));
            living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
        }
    }
}
