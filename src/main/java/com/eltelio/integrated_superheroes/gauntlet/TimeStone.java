/*
 * Runs the Time Stone's gauntlet abilities as static server-side actions that each take a
 * GauntletCast. The abilities freeze time, tune one creature's time-dilation rate, age a mob or
 * grow blocks, place dilation fields, start surges and rewind. Three concurrent maps keyed by
 * player UUID hold shared state: the chosen field-rate index, the players whose freeze was cast
 * with infinity, and the damage banked during such a freeze. While an infinity caster's freeze
 * runs, onIncomingDamage banks their hits on frozen victims. resolveStrikes must then be called
 * for that owner to deliver the banked damage and drop the owner's entries, and clear empties all
 * three maps.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.anthology.time.TimeDilationApi;
import com.eltelio.anthology.time.TimeDilationEntityAccess;
import com.eltelio.anthology.time.TimeDilationManager;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class TimeStone {
    /**
     * Rates chosen through fieldRate(cast, delta); DEFAULT_RATE picks index 2, which is 0.25. In
     * timeField, any rate above 1.0 also starts a surge area.
     */
    private static final double[] FIELD_RATES = {0.05, 0.1, 0.25, 0.5, 2.0, 3.0};
    private static final int DEFAULT_RATE = 2;

    /**
     * Per-player index into FIELD_RATES; a missing entry means DEFAULT_RATE.
     */
    private static final Map<UUID, Integer> FIELD_RATE_INDEX = new ConcurrentHashMap<>();
    /**
     * Only hits from these players on frozen victims are banked; an entry stays until
     * resolveStrikes or clear removes it.
     */
    private static final Set<UUID> INFINITY_FREEZERS = ConcurrentHashMap.newKeySet();
    /**
     * Attacker UUID to victim UUID to the summed damage banked against that victim.
     */
    private static final Map<UUID, Map<UUID, Float>> STRIKES = new ConcurrentHashMap<>();

    private TimeStone() {
    }

    /**
     * The freeze is started before the infinity flag is recorded, so banking only applies to a
     * freeze that already exists.
     */
    public static void chronostasis(GauntletCast cast) {
        TimeFreezeManager.start(cast.player());
        if (cast.infinity()) {
            INFINITY_FREEZERS.add(cast.player().getUUID());
        }
        GauntletFx.sound(cast.level(), cast.player().position(), SoundEvents.BEACON_DEACTIVATE, 2.0F, 0.5F);
        GauntletFx.sphere(cast.level(), cast.player().position().add(0.0, 1.0, 0.0), 3.0, "time", 60);
    }

    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Returns unless the damage comes from a player whose freeze was cast with infinity.
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker) || !INFINITY_FREEZERS.contains(attacker.getUUID())) return;
        LivingEntity victim = event.getEntity();
        // The attacker must still own a freeze in the victim's dimension and the victim must be
        // frozen; otherwise the hit lands normally.
        if (!TimeFreezeManager.owners(victim.level().dimension()).contains(attacker.getUUID())) return;
        if (!TimeFreezeState.isFrozen(victim)) return;

        // merge with Float::sum adds up repeated hits on one victim, e.g. hits of 4 and 6 bank 10.
        STRIKES.computeIfAbsent(attacker.getUUID(), key -> new ConcurrentHashMap<>())
                .merge(victim.getUUID(), event.getAmount(), Float::sum);
        // Cancelling stops the hit now; the damage is paid out later by resolveStrikes.
        event.setCanceled(true);
        if (victim.level() instanceof ServerLevel level) {
            GauntletFx.burst(level, victim.position().add(0.0, victim.getBbHeight() * 0.5, 0.0),
                    "time", 6, 0.3);
        }
    }

    /**
     * Removing the owner from INFINITY_FREEZERS first stops further banking; taking the map out of
     * STRIKES means it is paid out only once.
     */
    public static void resolveStrikes(MinecraftServer server, UUID owner) {
        INFINITY_FREEZERS.remove(owner);
        Map<UUID, Float> strikes = STRIKES.remove(owner);
        if (strikes == null || strikes.isEmpty()) return;

        // Null when the owner is offline, in which case the damage is dealt as magic instead of a
        // player attack.
        ServerPlayer attacker = server.getPlayerList().getPlayer(owner);
        for (var strike : strikes.entrySet()) {
            // The victim's level is not stored, so every level is searched and the loop stops at
            // the first living match; dead or unloaded victims get nothing.
            for (ServerLevel level : server.getAllLevels()) {
                if (!(level.getEntity(strike.getKey()) instanceof LivingEntity living) || !living.isAlive()) continue;
                // Clearing invulnerability frames lets the payout land even if the victim was hurt
                // moments ago.
                living.invulnerableTime = 0;
                // Banked damage is multiplied by 1.5, e.g. 10 banked deals 15.
                living.hurt(attacker != null
                                ? living.damageSources().playerAttack(attacker)
                                : living.damageSources().magic(),
                        strike.getValue() * 1.5F);
                level.sendParticles(ParticleTypes.CRIT, living.getX(), living.getY() + living.getBbHeight() * 0.5,
                        living.getZ(), 30, 0.4, 0.4, 0.4, 0.4);
                GauntletFx.sound(level, living.position(), SoundEvents.PLAYER_ATTACK_CRIT, 1.5F, 0.6F);
                break;
            }
        }
    }

    /**
     * Each unit of delta shifts the rate by 0.05, e.g. 1.0 with delta 2 becomes 1.1, and the
     * result is clamped to 0.05..3.0.
     */
    public static void dilate(GauntletCast cast, double delta) {
        ServerPlayer player = cast.player();
        LivingEntity target = GauntletAim.living(player, 32.0);
        // A null aim result also fails this check, so both "nothing aimed at" and "not dilatable"
        // report time_no_target.
        if (!(target instanceof TimeDilationEntityAccess access)) {
            cast.message("time_no_target");
            return;
        }
        double currentRate = access.anthology$getInheritedTimeDilationRate();
        double adjustedRate = Math.clamp(currentRate + delta * 0.05, 0.05, 3.0);
        TimeDilationApi.setInheritedRate(target, adjustedRate);
        TimeDilationManager.trackPotentiallyAffected(target);
        // Syncs whatever rate getRate reports after the inherited rate and tracking were updated.
        TimeDilationApi.syncEntityRate(target, TimeDilationApi.getRate(target));
        TimeRateTuningManager.hold(player, target);
        // Pitch rises with the rate: 0.05 gives 0.525 and 3.0 gives 2.0.
        GauntletFx.sound(cast.level(), player.position(), SoundEvents.NOTE_BLOCK_HAT.value(), 0.5F, (float) (0.5 + adjustedRate * 0.5));
        // Rate is shown as a whole percentage, e.g. 1.1 shows 110.
        cast.message("time_rate", target.getDisplayName(), Math.round(adjustedRate * 100.0));
    }

    public static void age(GauntletCast cast) {
        // Only a crouching cast acts; a living target within 32 blocks takes priority over growing
        // blocks.
        if (!cast.crouching()) {
            cast.message("time_target_controls");
            return;
        }
        ServerPlayer player = cast.player();
        ServerLevel level = cast.level();
        LivingEntity target = GauntletAim.living(player, 32.0);
        if (target != null) {
            Vec3 at = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
            // A baby AgeableMob is made adult by setAge(0). Anything else gets 200 ticks of
            // wither, slowness and weakness, and with infinity it also gets amplifier 4 wither and
            // damage of half its max health.
            if (target instanceof AgeableMob ageable && ageable.isBaby()) {
                ageable.setAge(0);
                cast.message("time_aged_up", target.getDisplayName());
            } else {
                target.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, cast.infinity() ? 4 : 1), player);
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 2), player);
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 2), player);
                if (cast.infinity()) {
                    target.hurt(player.damageSources().indirectMagic(player, player), target.getMaxHealth() * 0.5F);
                }
                level.sendParticles(ParticleTypes.ASH, at.x, at.y, at.z, 80, target.getBbWidth(),
                        target.getBbHeight() * 0.4, target.getBbWidth(), 0.02);
                cast.message("time_aged_down", target.getDisplayName());
            }
            GauntletFx.burst(level, at, "time", 30, target.getBbWidth() * 0.6);
            GauntletFx.sound(level, at, SoundEvents.BELL_RESONATE, 1.0F, 0.5F);
            cast.cooldown();
            return;
        }

        // With no living target, the cast falls back to the block under the crosshair.
        BlockHitResult hit = GauntletAim.block(player, 32.0, ClipContext.Block.OUTLINE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            cast.message("time_no_target");
            return;
        }
        // The area is (2r+1) by 3 by (2r+1): radius 1 covers 27 positions and infinity's radius 4
        // covers 243, one layer above and below the hit block.
        int radius = cast.infinity() ? 4 : 1;
        int grown = 0;
        for (BlockPos pos : BlockPos.betweenClosed(hit.getBlockPos().offset(-radius, -1, -radius),
                hit.getBlockPos().offset(radius, 1, radius))) {
            // immutable() copies the position because betweenClosed reuses one mutable position
            // while iterating.
            if (grow(player, level, pos.immutable())) grown++;
        }
        GauntletFx.burst(level, hit.getLocation(), "time", 30, radius + 0.5);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, hit.getLocation().x, hit.getLocation().y, hit.getLocation().z,
                30, radius, 0.5, radius, 0.0);
        GauntletFx.sound(level, hit.getLocation(), SoundEvents.BONE_MEAL_USE, 1.0F, 0.6F);
        cast.message("time_grown", grown);
        cast.cooldown();
    }

    /**
     * Bonemeals or random-ticks the block up to 48 times, stopping once it is neither valid for
     * bonemeal nor randomly ticking. Air and positions that GauntletGrief refuses return false
     * straight away. Returns true if any attempt changed the block state.
     */
    private static boolean grow(ServerPlayer player, ServerLevel level, BlockPos pos) {
        BlockState start = level.getBlockState(pos);
        if (start.isAir() || !GauntletGrief.canEdit(player, level, pos)) return false;
        boolean changed = false;
        for (int attempt = 0; attempt < 48; attempt++) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof BonemealableBlock bonemealable
                    && bonemealable.isValidBonemealTarget(level, pos, state)) {
                bonemealable.performBonemeal(level, level.random, pos, state);
            } else if (state.isRandomlyTicking()) {
                state.randomTick(level, pos, level.random);
            } else {
                break;
            }
            // Compares state references to see whether this attempt changed the block.
            if (level.getBlockState(pos) != state) changed = true;
        }
        return changed;
    }

    public static double fieldRate(UUID player) {
        // A player with no stored index gets FIELD_RATES[2], i.e. 0.25.
        return FIELD_RATES[FIELD_RATE_INDEX.getOrDefault(player, DEFAULT_RATE)];
    }

    public static void fieldRate(GauntletCast cast, double delta) {
        // delta is truncated to int and the index clamped, e.g. from the default 2, delta +5 gives
        // 5 (3.0) and delta -3 gives 0 (0.05).
        int index = Math.clamp(FIELD_RATE_INDEX.getOrDefault(cast.player().getUUID(), DEFAULT_RATE) + (int) delta, 0, FIELD_RATES.length - 1);
        FIELD_RATE_INDEX.put(cast.player().getUUID(), index);
        cast.message("time_field_rate", Math.round(FIELD_RATES[index] * 100.0));
    }

    public static void timeField(GauntletCast cast) {
        ServerPlayer player = cast.player();
        // A crouching cast makes a dimension-wide override instead, only if the config allows it,
        // with a 1200-tick cooldown.
        if (cast.crouching()) {
            if (!GauntletConfig.worldWide()) {
                cast.message("world_wide_disabled");
                return;
            }
            DimensionTimeOverrideManager.create(cast.level(), player.getUUID());
            GauntletFx.cast(player, "time", SoundEvents.BEACON_DEACTIVATE, 0.4F);
            cast.message("time_dimension_field");
            cast.cooldown(1200);
            return;
        }
        BlockHitResult hit = GauntletAim.block(player, 32.0);
        // The center is the hit point, or 16 blocks along the look direction when no block is hit
        // within 32.
        Vec3 center = hit.getType() == HitResult.Type.BLOCK
                ? hit.getLocation()
                : player.position().add(player.getLookAngle().normalize().scale(16.0));
        double radius = cast.infinity() ? 32.0 : 20.0;
        double rate = fieldRate(player.getUUID());
        // The same 400-tick field is registered with both the dilation API and TimeFieldManager. A
        // rate above 1.0 also adds a surge area of the same radius and duration, so blocks inside
        // tick faster.
        TimeDilationApi.createField(cast.level(), center, radius, rate, 400, player.getUUID(), true);
        TimeFieldManager.create(cast.level(), center, radius, rate, 400, player.getUUID());
        if (rate > 1.0) TimeSurgeManager.activateArea(cast.level(), center, radius, 400, rate);
        GauntletFx.cast(player, "time", rate > 1.0 ? SoundEvents.BEACON_POWER_SELECT : SoundEvents.BEACON_DEACTIVATE, 0.6F);
        // Only the visual ring is capped at 24 blocks; the field keeps its full radius.
        GauntletFx.ring(cast.level(), center, Math.min(radius, 24.0), "time");
        cast.message("time_field", Math.round(radius), Math.round(rate * 100.0));
        cast.cooldown();
    }

    public static void surge(GauntletCast cast) {
        ServerPlayer player = cast.player();
        // A world-wide config surges the whole dimension. Otherwise an area of
        // TIME_SURGE_CHUNK_RADIUS chunks times 16 blocks gets 400 ticks at rate 3.0, which
        // activateArea turns into scale 1.0.
        if (GauntletConfig.worldWide()) {
            TimeSurgeManager.activate(cast.level());
        } else {
            TimeSurgeManager.activateArea(cast.level(), player.position(),
                    GauntletConfig.TIME_SURGE_CHUNK_RADIUS.get() * 16.0, 400, 3.0);
        }
        GauntletFx.cast(player, "time", SoundEvents.BELL_BLOCK, 0.5F);
        GauntletFx.sphere(cast.level(), player.position().add(0.0, 1.0, 0.0), 4.0, "time", 80);
        GauntletFx.shake(cast.level(), player.position(), 0.6F, 20, 32.0F);
        cast.message("time_surge");
        cast.cooldown();
    }

    public static void rewind(GauntletCast cast) {
        TimeRewindManager.rewind(cast);
    }

    public static void clear() {
        FIELD_RATE_INDEX.clear();
        INFINITY_FREEZERS.clear();
        STRIKES.clear();
    }
}
