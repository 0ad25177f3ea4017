/*
 * Builds the suit's missile-type attacks on the server. Each ability reads tuning from
 * SuitAbilityConfig, chooses launch points near the player's shoulders or fist, and creates
 * SuitMissileEntity instances through its launch, modifier and spawn chain. It then plays muzzle
 * flash and sound effects and returns a Result. Aim and target selection go through SuitTargeting.
 * aimPoint is package-visible so other suit code can reuse it for the crosshair or ground point.
 */
package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.hero.HeroFx;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Volley, shoulder rockets, ordnance drop, the gauntlet cannon and the nuclear missile. */
public final class SuitMissileAbilities {

    /**
     * Render scale passed to each micro-missile, so volley missiles draw smaller than the
     * full-size rocket's 1.0.
     */
    private static final float MICRO_MISSILE_SCALE = 0.7F;
    /**
     * Total yaw spread of the volley in degrees. The per-missile fraction runs from -0.5 to 0.5,
     * so missiles fan out to ±25°.
     */
    private static final double FAN_DEGREES = 50.0;

    private SuitMissileAbilities() {}

    /** Missiles are spread over the volley targets; fewer targets means
     *  several missiles per target. */
    static SuitAbility.Result microMissiles(SuitContext ctx) {
        ServerPlayer player = ctx.player();
        int min = SuitAbilityConfig.MICRO_MISSILES_MIN.get();
        int max = Math.max(min, SuitAbilityConfig.MICRO_MISSILES_MAX.get());
        // Tier interpolates between min and max. For example, min 4, max 10 and tier 0.5 give 4 +
        // round(3.0) = 7 missiles. Clamping max to at least min above keeps the span from going
        // negative.
        int count = min + (int) Math.round((max - min) * ctx.tier());

        // The volley may return fewer targets than missiles, or none at all.
        List<LivingEntity> targets = SuitTargeting.volley(player, count);
        float damage = ctx.damage(SuitAbilityConfig.MICRO_MISSILES);
        Vec3 look = player.getLookAngle();
        Vec3 right = right(look);
        Vec3 origin = shoulders(player);
        for (int i = 0; i < count; i++) {
            // Spread across ±25° so a crowd gets separated shots.
            double fraction = count == 1 ? 0 : ((double) i / (count - 1)) - 0.5;
            // The slight upward tilt of 0.25 added before normalisation in launch makes the
            // missiles rise out of the launcher before homing.
            Vec3 dir = look.yRot((float) Math.toRadians(-fraction * FAN_DEGREES))
                    .add(0, 0.25, 0);
            // Spawn points are spread up to 0.45 blocks to each side of the shoulder point,
            // matching each missile's yaw offset.
            Vec3 from = origin.add(right.scale(fraction * 0.9));
            // Targets are cycled, so 3 targets and 5 missiles give targets 0, 1, 2, 0, 1. An empty
            // list leaves the target null, and the missile then picks the nearest valid entity
            // itself once straight flight ends.
            LivingEntity target = targets.isEmpty() ? null : targets.get(i % targets.size());
            // nextInt(4) yields 0 to 3, so each missile flies straight for 3 to 6 ticks. This
            // staggers when they begin to steer.
            SuitMissileEntity.launch(player, SuitMissileEntity.Kind.MICRO, from, dir,
                            damage, MICRO_MISSILE_SCALE)
                    .target(target)
                    .splash(SuitAbilityConfig.MISSILE_SPLASH_RADIUS.get(), 0.5F)
                    .straightFor(3 + player.getRandom().nextInt(4))
                    .spawn();
        }
        SuitFx.burst(player.serverLevel(), "turret_muzzle_flash",
                ParticleTypes.FLAME, origin, 1, 0, 0);
        SuitFx.sound(player.level(), player.position(), "item.gyrojet.fire",
                SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.0F, 1.0F);
        return SuitAbility.Result.FIRED;
    }

    /**
     * Fires one unguided rocket from 0.4 blocks right of the shoulder point. No target is set, and
     * the ROCKET kind's zero turn rate keeps it flying straight. Splash hits everything within 3
     * blocks at full damage.
     */
    static SuitAbility.Result shoulderRocket(SuitContext ctx) {
        ServerPlayer player = ctx.player();
        SuitMissileEntity.launch(player, SuitMissileEntity.Kind.ROCKET,
                        shoulders(player).add(right(player.getLookAngle()).scale(0.4)), player.getLookAngle(),
                        ctx.damage(SuitAbilityConfig.SHOULDER_ROCKET), 1.0F)
                .splash(3.0, 1.0F)
                .spawn();
        playLaunch(player);
        return SuitAbility.Result.FIRED;
    }

    /** Bursts above the aimed ground with a rain of falling missiles. */
    static SuitAbility.Result ordnanceDrop(SuitContext ctx) {
        ServerPlayer player = ctx.player();
        // aimPoint prefers a crosshair entity and otherwise uses a block raycast. It returns null
        // only when the ray reaches the configured lock range without hitting anything.
        Vec3 point = aimPoint(player, SuitAbilityConfig.MISSILE_LOCK_RANGE.get());
        if (point == null) {
            player.displayClientMessage(Component.literal("§cNo target in range"), true);
            return SuitAbility.Result.FAILED;
        }
        RandomSource random = player.getRandom();
        float damage = ctx.damage(SuitAbilityConfig.ORDNANCE_DROP);
        int count = SuitAbilityConfig.ORDNANCE_DROP_MISSILES.get();
        double radius = SuitAbilityConfig.ORDNANCE_DROP_RADIUS.get();
        for (int i = 0; i < count; i++) {
            // Launched nearly vertical; they arc down onto random spots in the area.
            Vec3 dir = new Vec3(random.nextGaussian() * 0.15, 1.0, random.nextGaussian() * 0.15);
            // Impact points scatter around the aim point with a horizontal Gaussian spread of 2
            // blocks. targetPoint takes priority over any entity target during steering.
            Vec3 drop = point.add(random.nextGaussian() * 2.0, 0.0, random.nextGaussian() * 2.0);
            SuitMissileEntity.launch(player, SuitMissileEntity.Kind.ORDNANCE,
                            shoulders(player).add(0, 0.4, 0), dir, damage, 0.8F)
                    .targetPoint(drop)
                    .splash(radius, 1.0F)
                    .straightFor(14 + i * 2)
                    .spawn();
        }
        playLaunch(player);
        return SuitAbility.Result.FIRED;
    }

    /** Rocket gauntlet: the fist flies out along the aim line and comes back. */
    static SuitAbility.Result rocketPunch(SuitContext ctx) {
        ServerPlayer player = ctx.player();
        // The fist starts 0.4 blocks below eye level and 0.4 blocks to the right. Its outward
        // range, return and pierce damage are handled by the entity's GAUNTLET logic.
        Vec3 fist = player.getEyePosition().add(0, -0.4, 0)
                .add(right(player.getLookAngle()).scale(0.4));
        SuitMissileEntity.launch(player, SuitMissileEntity.Kind.GAUNTLET, fist, player.getLookAngle(),
                ctx.damage(SuitAbilityConfig.ROCKET_PUNCH), 0.8F).spawn();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0F, 1.4F);
        return SuitAbility.Result.FIRED;
    }

    /** Nuclear missile: siren, heatseeker, and a nuclear detonation on impact.
     *  Grants the shooter temporary irradiation immunity. */
    static SuitAbility.Result nuclearMissile(SuitContext ctx) {
        ServerPlayer player = ctx.player();
        // Heatseek the crosshair target when there is one.
        LivingEntity target = SuitTargeting.crosshair(player, SuitAbilityConfig.MISSILE_LOCK_RANGE.get() * 2);
        SuitMissileEntity missile = SuitMissileEntity.launch(player, SuitMissileEntity.Kind.NUKE,
                shoulders(player).add(0, 0.5, 0), player.getLookAngle().add(0, 0.15, 0), 0, 1.8F);
        missile.target(target).straightFor(10);
        missile.spawn();

        // Stores an absolute game time, so immunity lasts the configured number of ticks from
        // launch regardless of how long the missile flies.
        SuitStates.get(player).irradiatedImmuneUntil = player.level().getGameTime()
                + SuitAbilityConfig.NUCLEAR_IMMUNITY_TICKS.get();

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                HeroFx.sound("alexscaves:nuclear_siren", SoundEvents.BELL_RESONATE),
                SoundSource.PLAYERS, 4.0F, 1.0F);
        playLaunch(player);
        Component warning = Component.literal("§c§l☢ Nuclear missile launched");
        for (ServerPlayer other : player.serverLevel().players()) {
            // Compares squared distances, so the warning reaches players within 160 blocks, that
            // is 25600 squared, in the shooter's level.
            if (other.distanceToSqr(player) < 160 * 160) {
                other.displayClientMessage(warning, true);
            }
        }
        return SuitAbility.Result.FIRED;
    }

    /** Target entity at the crosshair, otherwise the ground point the player aims at. */
    static Vec3 aimPoint(ServerPlayer player, double range) {
        LivingEntity target = SuitTargeting.crosshair(player, range);
        if (target != null) {
            return target.position();
        }
        Vec3 eye = player.getEyePosition();
        HitResult hit = player.level().clip(new ClipContext(eye,
                eye.add(player.getLookAngle().scale(range)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // The ray stops at block collision shapes and ignores fluids, so aiming at water returns
        // the bed below it or null.
        return hit.getType() == HitResult.Type.MISS ? null : hit.getLocation();
    }

    private static Vec3 shoulders(ServerPlayer player) {
        // Shared launch origin 0.35 blocks below the eyes, also used for the muzzle flash.
        return player.getEyePosition().add(0, -0.35, 0);
    }

    private static Vec3 right(Vec3 look) {
        // The cross product with up gives a horizontal vector perpendicular to the look direction.
        // Looking straight up or down makes it near zero, so the fixed X axis is used instead of
        // normalising a zero vector.
        Vec3 right = look.cross(new Vec3(0, 1, 0));
        return right.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : right.normalize();
    }

    /**
     * Launch feedback shared by the rocket, ordnance and nuke abilities: a flash at the shoulder
     * point and a rocket sound at the player's feet.
     */
    private static void playLaunch(ServerPlayer player) {
        SuitFx.burst(player.serverLevel(), "turret_muzzle_flash",
                ParticleTypes.FLAME, shoulders(player), 1, 0, 0);
        SuitFx.sound(player.level(), player.position(), "item.rocket.fire",
                SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.0F, 1.0F);
    }
}
