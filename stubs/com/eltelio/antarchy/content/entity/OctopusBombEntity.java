// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A living bomb; once launched it flies and explodes where it lands or hits a wall. */
public class OctopusBombEntity extends PathfinderMob {
    private static final float EXPLOSION_RADIUS = 2.5F;

    private LivingEntity launcher;
    private boolean launched;

    public OctopusBombEntity(EntityType<? extends OctopusBombEntity> type, Level level) {
        super(type, level);
    }

    /** Throws the bomb with this velocity on behalf of the launcher. */
    public void launchAsExplosiveProjectile(LivingEntity launcher, Vec3 velocity) {
        this.launcher = launcher;
        this.launched = true;
        setDeltaMovement(velocity);
    }

    public boolean isLaunched() {
        return launched;
    }

    public LivingEntity getLauncher() {
        return launcher;
    }

    @Override
    public void tick() {
        super.tick();
        if (launched && !level().isClientSide && (onGround() || horizontalCollision)) {
            level().explode(this, getX(), getY(), getZ(), EXPLOSION_RADIUS, Level.ExplosionInteraction.NONE);
            discard();
        }
    }
}
