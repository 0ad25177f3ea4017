// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.entity.throwable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import top.ribs.scguns.init.ModEntities;

/** A hellfire bomb: when its fuse runs out it sets the living entities around it on fire. */
public class ThrowableHellfireBombEntity extends ThrowableItemEntity {
    private static final double RADIUS = 4.0;

    public ThrowableHellfireBombEntity(EntityType<? extends ThrowableHellfireBombEntity> type, Level level) {
        super(type, level);
    }

    public ThrowableHellfireBombEntity(Level level, LivingEntity thrower, int fuse) {
        super(ModEntities.THROWABLE_HELLFIRE_BOMB.get(), level, thrower, fuse);
    }

    @Override
    public void onDeath() {
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(RADIUS),
                LivingEntity::isAlive)) {
            living.igniteForSeconds(8);
        }
    }
}
