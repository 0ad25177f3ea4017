package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.hero.HeroFx;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Thruster moves of the suits: the afterburner dash, the superhero landing and the starboost. */
public final class SuitMovementAbilities {
    private SuitMovementAbilities() {
    }

    /** A thruster dash along the look direction that hits what it passes through. */
    static SuitAbility.Result afterburner(SuitContext context) {
        ServerPlayer player = context.player();
        Vec3 velocity = player.getLookAngle().scale(SuitAbilityConfig.AFTERBURNER_SPEED.get());
        float damage = context.damage(SuitAbilityConfig.AFTERBURNER);
        // Each mob in the dash path is hit once, for as many ticks as the config allows, with a
        // knockback of 1.0 along the dash. Allies and the player's own pets are skipped.
        HeroAbilities.startDash(player, velocity, SuitAbilityConfig.AFTERBURNER_TICKS.get(), damage, 1.0,
                target -> SuitTargeting.canHit(player, target));
        SuitStates.noFall(player);
        player.serverLevel().sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 0.2, player.getZ(),
                20, 0.2, 0.1, 0.2, 0.05);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1.2f, 0.7f);
        return SuitAbility.Result.FIRED;
    }

    /**
     * Arms a landing. From the ground the suit first kicks the player up; in the air it drives
     * them down. The impact lands in {@link SuitStates#tick} when they touch down.
     */
    static SuitAbility.Result superheroLanding(SuitContext context) {
        ServerPlayer player = context.player();
        SuitStates.State state = SuitStates.get(player);
        // A landing already on its way down cannot be armed twice.
        if (state.landingArmed) {
            return SuitAbility.Result.FAILED;
        }
        Vec3 motion = player.getDeltaMovement();
        if (player.onGround()) {
            player.setDeltaMovement(motion.x, 1.2, motion.z);
        } else {
            player.setDeltaMovement(motion.x * 0.3, -2.0, motion.z * 0.3);
        }
        player.hurtMarked = true;
        state.landingArmed = true;
        state.landingTicks = 0;
        state.landingPeakY = player.getY();
        state.landingDamage = context.damage(SuitAbilityConfig.LANDING);
        SuitStates.noFall(player);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1.0f, 0.5f);
        return SuitAbility.Result.FIRED;
    }

    /**
     * The landing's shockwave. The damage grows with the drop from the highest point: with the
     * default 0.25 per block, a 16-block drop gives 1 + 4 = 5, capped by the max multiplier.
     */
    public static void landingImpact(ServerPlayer player, double dropFromPeak, float damage) {
        ServerLevel level = player.serverLevel();
        double multiplier = Math.min(SuitAbilityConfig.LANDING_MAX_MULTIPLIER.get(),
                1.0 + Math.max(0.0, dropFromPeak) * SuitAbilityConfig.LANDING_PER_BLOCK.get());
        float hit = (float) (damage * multiplier);
        double radius = SuitAbilityConfig.LANDING_RADIUS.get();
        for (LivingEntity target : HeroAbilities.sphere(player, radius)) {
            if (!SuitTargeting.canHit(player, target)) {
                continue;
            }
            target.invulnerableTime = 0;
            HeroAbilities.runAsAbilityDamage(() ->
                    target.hurt(player.damageSources().playerAttack(player), hit));
            // Thrown outward and up, harder the closer they stood.
            Vec3 away = target.position().subtract(player.position());
            double falloff = 1.0 - Math.min(1.0, away.length() / Math.max(radius, 0.1));
            Vec3 push = away.lengthSqr() < 1.0E-4 ? Vec3.ZERO : away.normalize().scale(0.6 + falloff);
            target.setDeltaMovement(push.x, 0.4 + falloff * 0.4, push.z);
            target.hurtMarked = true;
        }
        level.sendParticles(ParticleTypes.EXPLOSION, player.getX(), player.getY(), player.getZ(), 3, 0.8, 0.1, 0.8, 0);
        level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.1, player.getZ(),
                (int) (radius * 10), radius * 0.5, 0.05, radius * 0.5, 0.1);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.0f, 0.8f);
        HeroFx.shake(level, player.position(), radius * 3, (float) Math.min(1.0, 0.2 * multiplier), 10);
    }

    /** A straight-up thruster climb that speeds up for STARBOOST_TICKS; SuitStates drives it. */
    static SuitAbility.Result starboost(SuitContext context) {
        ServerPlayer player = context.player();
        SuitStates.State state = SuitStates.get(player);
        // Pressing again mid-climb does nothing.
        if (state.starboostTicks > 0) {
            return SuitAbility.Result.FAILED;
        }
        int ticks = SuitAbilityConfig.STARBOOST_TICKS.get();
        state.starboostTicks = ticks;
        state.starboostTotal = ticks;
        SuitStates.noFall(player);
        player.displayClientMessage(Component.literal("\u00A7bStarboost!"), true);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1.5f, 0.5f);
        return SuitAbility.Result.FIRED;
    }
}
