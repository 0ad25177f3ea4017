/*
 * Defines the Quicksilver hero power, whose Speed Force speeds up the player's personal time rate
 * through TimeDilationApi. The on/off state lives in the SPEED_FORCE slot power. The chosen rate
 * is kept in persistent data under RATE_KEY and pushed under RATE_SOURCE, with a ceiling at the
 * configured maximum. The tick hook keeps the speed effect and rate in place, burns hunger for the
 * extra rate and stops the Speed Force when food runs out. adjustRate changes the rate by scroll,
 * sonicBoom scales with it, and clearRate undoes rate and infinite speed when the Speed Force
 * stops or the power is removed.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.anthology.time.TimeDilationApi;
import com.stxllarplanes.marvellegacy.data.PlayerData;
import com.stxllarplanes.marvellegacy.power.Power;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.tintankgames.marvel.core.particles.MarvelParticleTypes;
import net.tintankgames.marvel.sounds.MarvelSoundEvents;

/** Quicksilver — super speed through a personal time rate. */
public final class QuicksilverPower {
    public static final String ID = "super_speed_pietro_maximoff";

    public static final String SPEED_FORCE = "speed_force";

    /**
     * Source tag passed with every personal-rate set, read and clear, so all three refer to the
     * same entry.
     */
    private static final String RATE_SOURCE = "integrated_superheroes:quicksilver";
    /**
     * Persistent-data key for the chosen rate; it stays after the Speed Force stops, so switching
     * it back on resumes the last rate.
     */
    private static final String RATE_KEY = "integrated_superheroes.speed_force_rate";

    private QuicksilverPower() {
    }

    public static HeroPower create(Supplier<Item> syringe) {
        return new HeroPower(ID, "Super Speed (Pietro Maximoff)", syringe, MarvelBalanceConfig.QUICKSILVER,
                List.of(),
                List.of(
                        new HeroPower.Ability(SPEED_FORCE, "Speed Force", QuicksilverPower::toggleSpeedForce),
                        new HeroPower.Ability("bullet_time", "Bullet Time", QuicksilverPower::bulletTime),
                        new HeroPower.Ability("sonic_boom", "Sonic Boom", QuicksilverPower::sonicBoom)),
                List.of(),
                new HeroPower.Hooks() {
                    @Override
                    public void tick(ServerPlayer player) {
                        // Quicksilver does not keep the agility passive — strip it if present.
                        PlayerData data = HeroPowers.data(player);
                        // Checked every time the hook runs, but PlayerData.sync is only called on
                        // the pass that actually removes the passive.
                        if (data.hasPassivePower("agility")) {
                            data.removePassivePower("agility");
                            PlayerData.sync(player);
                        }

                        // Everything below applies only while the Speed Force slot power is
                        // active.
                        if (!isSpeedForceActive(player)) return;
                        // Keep an infinite Speed II running while Speed Force is on.
                        MobEffectInstance speed = player.getEffect(MobEffects.MOVEMENT_SPEED);
                        // Only a missing or level-I speed effect is replaced, so a stronger one
                        // from elsewhere stays. Duration -1 is infinite, which is how clearRate
                        // recognises this effect later.
                        if (speed == null || speed.getAmplifier() < 1) {
                            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, -1, 1, true, false, true));
                        }
                        // Re-apply the time rate if it drifted.
                        double rate = storedRate(player);
                        // Exact comparison against the same values applyRate sets; a change by
                        // other code, or a new configured maximum, triggers a reapply.
                        if (TimeDilationApi.getPersonalRate(player, RATE_SOURCE) != rate
                                || TimeDilationApi.getRateCeiling(player) != MarvelBalanceConfig.SPEED_FORCE_MAX_RATE.get()) {
                            applyRate(player, rate);
                        }
                        // Faster means hungrier; out of food the Speed Force stops.
                        if (player.getFoodData().getFoodLevel() <= 0 && !player.getAbilities().instabuild) {
                            setSpeedForce(player, false);
                            player.displayClientMessage(
                                    Component.literal("§cToo hungry to keep up the Speed Force."), true);
                            HeroAdvancements.award(player, "avengers/quicksilver/running_on_empty");
                            return;
                        }
                        // Exhaustion grows with the rate above 1. With a per-rate value of 0.01
                        // and rate 3.0, each pass adds 0.02, and at rate 1.0 it adds nothing.
                        player.causeFoodExhaustion((float) (MarvelBalanceConfig.SPEED_FORCE_EXHAUSTION_PER_RATE.get()
                                * (rate - 1.0)));
                        // A horizontalDistanceSqr above 0.01 means more than 0.1 blocks per tick
                        // sideways, so standing still leaves no trail.
                        if (player.getDeltaMovement().horizontalDistanceSqr() > 0.01
                                && player.level() instanceof ServerLevel sl) {
                            // One block behind the player along the unit view vector, raised 1
                            // block when sent.
                            Vec3 trail = player.position().subtract(player.getViewVector(0));
                            sl.sendParticles(MarvelParticleTypes.QUICKSILVER.get(),
                                    trail.x, trail.y + 1.0, trail.z, 20, 0, 0, 0, 0.3);
                        }
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // Removing the power drops the personal rate, the ceiling and this power's
                        // infinite speed effect.
                        clearRate(player);
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // Fall damage is cut to a quarter.
                        if (event.getSource().is(DamageTypeTags.IS_FALL)) {
                            event.setAmount(event.getAmount() * 0.25f);
                        }
                    }
                });
    }

    /** Shift + wheel turns the dial while the Speed Force runs. */
    public static void adjustRate(ServerPlayer player, double scrollDelta) {
        // Ignored unless this is the player's primary power and the Speed Force is on.
        if (!ID.equals(HeroPowers.data(player).getPrimaryPower()) || !isSpeedForceActive(player)) return;
        double max = MarvelBalanceConfig.SPEED_FORCE_MAX_RATE.get();
        // Only the sign of the scroll counts, one step per call, clamped to [1, max]. Example:
        // stored 2.0, step 0.5, max 5.0 and delta -3 give 1.5; from 4.8, an upward scroll gives
        // 5.0, not 5.3.
        double rate = Math.max(1.0, Math.min(max,
                storedRate(player) + Math.signum(scrollDelta) * MarvelBalanceConfig.SPEED_FORCE_STEP.get()));
        // Stored before applyRate so the tick hook's drift check reads the same value.
        player.getPersistentData().putDouble(RATE_KEY, rate);
        // Fires on every scroll that lands on the maximum.
        if (rate >= max) HeroAdvancements.award(player, "avengers/quicksilver/ludicrous_speed");
        applyRate(player, rate);
        player.displayClientMessage(
                Component.literal(String.format("§bSpeed Force: %.1fx", rate)), true);
    }

    public static boolean isSpeedForceActive(ServerPlayer player) {
        Power power = HeroAbilities.slotPower(player, SPEED_FORCE);
        // A missing slot power counts as inactive.
        return power != null && power.isActive();
    }

    /** Toggle button: switch the Speed Force on or off. */
    private static double toggleSpeedForce(ServerPlayer player, int slot) {
        setSpeedForce(player, !isSpeedForceActive(player));
        // Returns a fixed 0.5 rather than a configured cooldown.
        return 0.5;
    }

    private static void setSpeedForce(ServerPlayer player, boolean active) {
        // The slot's active flag is set first because isSpeedForceActive, which the tick hook and
        // sonicBoom read, depends on it.
        HeroAbilities.setActive(player, SPEED_FORCE, active);
        if (active) {
            // Resumes the last stored rate, or the configured start rate if none was stored.
            applyRate(player, storedRate(player));
            player.displayClientMessage(Component.literal(String.format(
                    "§bSpeed Force: %.1fx §7(Shift + scroll to change)", storedRate(player))), true);
        } else {
            clearRate(player);
        }
    }

    /** Slow the world around you to a crawl. */
    private static double bulletTime(ServerPlayer player, int slot) {
        // A slow-time field attached to the player.
        TimeDilationApi.createAttachedField((ServerLevel) player.level(), player,
                MarvelBalanceConfig.BULLET_TIME_RADIUS.get(), MarvelBalanceConfig.BULLET_TIME_RATE.get(),
                MarvelBalanceConfig.BULLET_TIME_DURATION_TICKS.get());
        HeroAdvancements.window(player, MarvelBalanceConfig.BULLET_TIME_DURATION_TICKS.get(), 5,
                "avengers/quicksilver/slow_mo_montage");
        return MarvelBalanceConfig.BULLET_TIME_COOLDOWN.get();
    }

    /** Shockwave — strength scales with the Speed Force rate. */
    private static double sonicBoom(ServerPlayer player, int slot) {
        double minRate = MarvelBalanceConfig.SONIC_BOOM_MIN_RATE.get();
        // With the Speed Force off the rate counts as 1.0, so any configured minimum above 1
        // blocks the boom.
        double rate = isSpeedForceActive(player) ? storedRate(player) : 1.0;
        if (rate < minRate) {
            player.displayClientMessage(Component.literal(String.format(
                    "§cRun at %.0fx or faster to break the sound barrier.", minRate)), true);
            // A refusal returns 0, not the boom cooldown.
            return 0;
        }
        // Example: a minimum of 2.0 at rate 8.0 gives scale 4, so the radius doubles through the
        // square root, damage quadruples and knockback strength is 6.0.
        double scale = rate / minRate;
        double radius = MarvelBalanceConfig.SONIC_BOOM_RADIUS.get() * Math.sqrt(scale);
        float damage = (float) (MarvelBalanceConfig.SONIC_BOOM_DAMAGE.get() * scale);
        for (LivingEntity target : HeroAbilities.sphere(player, radius)) {
            target.hurt(player.damageSources().sonicBoom(player), damage);
            Vec3 away = target.position().subtract(player.position()).normalize();
            // Knockback pushes opposite to its x and z, so the negated away vector throws targets
            // outward from the player.
            target.knockback(1.5 * scale, -away.x, -away.z);
        }
        ServerLevel level = (ServerLevel) player.level();
        level.sendParticles(ParticleTypes.SONIC_BOOM, player.getX(), player.getY() + 1.0, player.getZ(),
                1, 0, 0, 0, 0);
        // Six explosion puffs spread sideways over a third of the radius.
        level.sendParticles(ParticleTypes.EXPLOSION, player.getX(), player.getY() + 1.0, player.getZ(),
                6, radius / 3.0, 0.5, radius / 3.0, 0);
        level.playSound(null, player.blockPosition(), MarvelSoundEvents.QUICKSILVER_SONIC_BOOM.get(),
                SoundSource.PLAYERS, 1.5f, 1.0f);
        // Awarded whenever the shockwave fires, whether or not it hits anything.
        HeroAdvancements.award(player, "avengers/quicksilver/sound_barrier");
        return MarvelBalanceConfig.SONIC_BOOM_COOLDOWN.get();
    }

    private static double storedRate(ServerPlayer player) {
        double max = MarvelBalanceConfig.SPEED_FORCE_MAX_RATE.get();
        // With no stored value yet, the configured start rate is used.
        double value = player.getPersistentData().contains(RATE_KEY)
                ? player.getPersistentData().getDouble(RATE_KEY)
                : MarvelBalanceConfig.SPEED_FORCE_START_RATE.get();
        // Clamping on read keeps older stored values inside [1, max] even if the configured
        // maximum drops later.
        return Math.max(1.0, Math.min(max, value));
    }

    private static void applyRate(ServerPlayer player, double rate) {
        // Both values come from the current config and the given rate, matching exactly what the
        // tick hook compares against.
        TimeDilationApi.setRateCeiling(player, MarvelBalanceConfig.SPEED_FORCE_MAX_RATE.get());
        TimeDilationApi.setPersonalRate(player, RATE_SOURCE, rate);
    }

    private static void clearRate(ServerPlayer player) {
        // The stored rate in persistent data is left untouched, so the next activation picks it up
        // again.
        TimeDilationApi.clearPersonalRate(player, RATE_SOURCE);
        TimeDilationApi.clearRateCeiling(player);
        // Strip only the infinite boost we grant; timed potions keep their ticking.
        MobEffectInstance speed = player.getEffect(MobEffects.MOVEMENT_SPEED);
        if (speed != null && speed.isInfiniteDuration()) {
            player.removeEffect(MobEffects.MOVEMENT_SPEED);
        }
    }

}
