/*
 * Handles two wind moves on the server: takeoff sets off a wind-charge style explosion half a
 * block below the player, and gale pushes living entities inside a cone along the look direction
 * and draws it with particles and sounds. Each method hands the whole move to AntarchyWindVortex
 * and returns when ModCompat.ANTARCHY is set. Nothing is kept between calls, and the three
 * constants tune the gale's reach, width and force.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.AntarchyWindVortex;
import com.eltelio.integrated_superheroes.compat.ModCompat;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.windcharge.AbstractWindCharge;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Storm's wind moves: the takeoff air blast and the forward gale. With Antarchy installed both are
 * handed to AntarchyWindVortex.
 */
public final class StormWind {
    /**
     * Maximum distance in blocks from the origin, also used to inflate the player's bounding box
     * for the entity search.
     */
    private static final double GALE_RANGE = 16.0;
    /**
     * Minimum dot product of the two unit vectors, a cone half-angle of about 56.6 degrees.
     */
    private static final double GALE_CONE = 0.55;
    private static final double GALE_STRENGTH = 3.2;

    private StormWind() {}

    /** The takeoff: a wind-charge burst just below her feet. */
    public static void takeoff(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        if (ModCompat.ANTARCHY) {
            AntarchyWindVortex.takeoff(level, player);
            return;
        }
        Vec3 feet = player.position().subtract(0, 0.5, 0);
        // Power 2.5 with no fire, using the wind charge damage calculator and TRIGGER block
        // interaction.
        level.explode(player, null, AbstractWindCharge.EXPLOSION_DAMAGE_CALCULATOR, feet.x, feet.y, feet.z,
                2.5f, false, Level.ExplosionInteraction.TRIGGER,
                ParticleTypes.GUST_EMITTER_SMALL, ParticleTypes.GUST_EMITTER_LARGE, SoundEvents.WIND_CHARGE_BURST);
    }

    /** A gale from the origin along the look direction: shoves every living entity in the cone ahead. */
    public static void gale(ServerPlayer player, Vec3 origin, Vec3 look) {
        ServerLevel level = player.serverLevel();
        if (ModCompat.ANTARCHY) {
            AntarchyWindVortex.gale(level, origin, look, player);
            return;
        }
        Vec3 dir = look.normalize();
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(GALE_RANGE), e -> e != player && e.isAlive() && !e.isSpectator())) {
            // Aims at the entity's mid-height instead of its feet.
            Vec3 to = entity.position().add(0, entity.getBbHeight() * 0.5, 0).subtract(origin);
            double distance = to.length();
            // Also skips entities almost at the origin, where normalizing the offset would divide
            // by near-zero.
            if (distance > GALE_RANGE || distance < 1e-4 || to.normalize().dot(dir) < GALE_CONE) {
                continue;
            }
            // Linear falloff: 3.2 at distance 0 and 3.2*(1-16/20) = 0.64 at 16; full knockback
            // resistance halves the result.
            double push = GALE_STRENGTH * (1.0 - distance / (GALE_RANGE * 1.25))
                    * (1.0 - entity.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) * 0.5);
            entity.setDeltaMovement(entity.getDeltaMovement().add(
                    dir.x * push, 0.35 + Math.max(dir.y, 0) * push, dir.z * push));
            // Flags the entity so its new velocity is sent to clients.
            entity.hurtMarked = true;
            entity.hasImpulse = true;
        }
        // the cone itself, drawn as the gust rushes out
        for (int i = 1; i <= 8; i++) {
            // Eight points 2 to 16 blocks out, spreading from 0.35 to 2.8 to widen the cone.
            Vec3 point = origin.add(dir.scale(i * 2.0));
            double spread = 0.35 * i;
            level.sendParticles(ParticleTypes.GUST, point.x, point.y, point.z, 2,
                    spread, spread * 0.5, spread, 0);
            level.sendParticles(ParticleTypes.SMALL_GUST, point.x, point.y, point.z, 4,
                    spread, spread * 0.5, spread, 0.02);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WIND_CHARGE_BURST, player.getSoundSource(), 1.2f, 0.8f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BREEZE_WIND_CHARGE_BURST, player.getSoundSource(), 1.0f, 0.7f);
    }
}
