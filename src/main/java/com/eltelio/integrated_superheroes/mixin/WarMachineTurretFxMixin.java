/*
 * Adds turret firing effects on the server: a flame burst at a point beside and ahead of the
 * shooter's eyes, and one casing particle thrown sideways.
 */
package com.eltelio.integrated_superheroes.mixin;

import com.eltelio.integrated_superheroes.suit.SuitFx;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a muzzle flash and an ejected brass casing when a shoulder turret fires.
 */
@Mixin(targets = "net.tintankgames.marvel.world.item.ShoulderTurretItem", remap = false)
public abstract class WarMachineTurretFxMixin {

    @Inject(method = "shootProjectile", at = @At("TAIL"), remap = false)
    private void integratedSuperheroes$turretFx(LivingEntity shooter, Projectile projectile,
                                                int slot, float velocity, float inaccuracy,
                                                float yawOffset, LivingEntity target,
                                                CallbackInfo callback) {
        // sendParticles exists only on ServerLevel, so a client-side shot adds no effects.
        if (!(shooter.level() instanceof ServerLevel level)) {
            return;
        }
        Vec3 facing = shooter.getLookAngle();
        // side is the look vector crossed with world up. Looking straight up gives (0,1,0) ×
        // (0,1,0) = 0, which cannot be normalised, so +X is used then.
        Vec3 side = facing.cross(new Vec3(0.0, 1.0, 0.0));
        side = side.lengthSqr() < 1.0E-6 ? new Vec3(1.0, 0.0, 0.0) : side.normalize();

        // Muzzle point: 0.15 above the eyes, 0.45 to the side, 0.9 forward.
        Vec3 muzzle = shooter.getEyePosition().add(0, 0.15, 0).add(side.scale(0.45)).add(facing.scale(0.9));
        SuitFx.burst(level, "turret_muzzle_flash", ParticleTypes.FLAME, muzzle, 1, 0.0, 0.0);

        Vec3 casing = muzzle.subtract(facing.scale(0.6));
        // With a count of 0, sendParticles emits one particle and uses the three offsets as its
        // motion, here 0.3 sideways and 0.25 up, scaled by speed 1.0.
        level.sendParticles(SuitFx.particle("brass_casing", ParticleTypes.CRIT),
                casing.x, casing.y, casing.z, 0, side.x * 0.3, 0.25, side.z * 0.3, 1.0);
    }
}
