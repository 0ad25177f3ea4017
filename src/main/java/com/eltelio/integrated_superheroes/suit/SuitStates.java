/*
 * Holds per-player server state for suit abilities that last across ticks: landing slams, fall
 * protection, stealth, knockback bracing, carrying and throwing, starboost, proton pulses and
 * irradiation immunity. Ability code writes into a player's State through get(), grab(), noFall()
 * and similar calls, then tick() advances each timer or move once per server tick. The event
 * listeners added by registerEvents() read the same map to cancel fall damage, knockback, blocked
 * damage or effects. Entries live until the player logs out. Time limits stored as absolute game
 * time are compared with the level's current time, and counters stored as remaining ticks are
 * counted down inside tick().
 */
package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.hero.HeroAbilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Shared per-player runtime state behind the suit abilities — the things that
 * span ticks or react to events. One map driven by {@link #tick} and the
 * event listeners.
 */
public final class SuitStates {

    /** One entity flung by Heavy Throw, waiting to hit something. */
    static final class Thrown {
        /**
         * Stored as a UUID and looked up again every tick, so a target that despawns or dies is
         * caught by the null and isAlive checks instead of being held as a stale reference.
         */
        final UUID entity;
        final float damage;
        /**
         * Ticks since the throw; after more than 60 the entry is dropped without dealing damage.
         */
        int ticks;

        Thrown(UUID entity, float damage) {
            this.entity = entity;
            this.damage = damage;
        }
    }

    /**
     * Every field starts at zero, false or null, which reads as "not active" for each move, so a
     * new State changes nothing until an ability sets it.
     */
    static final class State {
        // --- Landing.
        boolean landingArmed;
        int landingTicks;
        /**
         * Highest Y reached while the landing is armed; the drop from here to the landing point
         * becomes the fall height handed to landingImpact.
         */
        double landingPeakY;
        float landingDamage;

        // --- Fall protection.
        boolean noFall;
        /**
         * Ticks left before standing on ground or in water can turn fall protection off, so
         * protection set while grounded is not cleared on the very next tick.
         */
        int noFallGrace;

        // --- Stealth, overcharge and knockback bracing.
        long stealthUntil;
        /**
         * Spent by the first consumeOvercharge call after arming.
         */
        boolean overchargeArmed;
        /**
         * Absolute game time; knockback is cancelled while the current time is below it.
         */
        long braceUntil;

        // --- Heavy Throw.
        UUID carried;
        /**
         * Non-null only while a target is being held.
         */
        long carryUntil;
        /**
         * Absolute game time at which the held target is thrown automatically.
         */
        float carryDamage;
        /**
         * Several bodies can be in flight at once; each is checked and removed on its own.
         */
        final List<Thrown> thrown = new ArrayList<>();

        // --- Starboost.
        int starboostTicks;
        /**
         * Full length of the current starboost, kept so that the elapsed ticks can be worked out
         * from the remaining count.
         */
        int starboostTotal;

        // --- Irradiation immunity.
        long irradiatedImmuneUntil;

        // --- Proton pulse.
        int protonTicks;
        /**
         * Damage handed to every pulse tick of the current proton pulse.
         */
        float protonDamage;
    }

    /**
     * Keyed by player UUID. Entries are created only by get() and removed only on logout; the map
     * is used from the server thread only.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private SuitStates() {
    }

    /**
     * Creates the entry on first call; read-only paths call STATES.get directly so that queries
     * never add entries.
     */
    static State get(ServerPlayer player) {
        return STATES.computeIfAbsent(player.getUUID(), id -> new State());
    }

    /** Whether the given ability is Heavy Throw and it is currently holding a target. */
    static boolean isMidAbility(ServerPlayer player, String abilityId) {
        State state = STATES.get(player.getUUID());
        return state != null && "suit_heavy_throw".equals(abilityId)
                && state.carried != null;
    }

    /**
     * Five ticks of grace let an ability started from the ground lift the player off before
     * touching ground can end the protection.
     */
    static void noFall(ServerPlayer player) {
        State state = get(player);
        state.noFall = true;
        state.noFallGrace = 5;
        player.resetFallDistance();
    }

    /**
     * Each call adds a new set of listeners, so calling this more than once would run every
     * handler more than once per event.
     */
    public static void registerEvents() {
        NeoForge.EVENT_BUS.addListener(SuitStates::onFall);
        NeoForge.EVENT_BUS.addListener(SuitStates::onKnockBack);
        NeoForge.EVENT_BUS.addListener(SuitStates::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(SuitStates::onEffectApplicable);
        NeoForge.EVENT_BUS.addListener(SuitStates::onLogout);
    }

    /** Per-tick maintenance of every armed move. */
    public static void tick(ServerPlayer player) {
        // Players who never used a tracked ability have no entry and are skipped.
        State state = STATES.get(player.getUUID());
        if (state == null) {
            return;
        }
        long now = player.level().getGameTime();
        // Landing and starboost run before the fall check below, so that check sees whether either
        // is still active on this same tick.
        tickLanding(player, state);
        tickStarboost(player, state);
        if (state.noFall) {
            // Fall distance is reset every protected tick, so nothing builds up even when the
            // protection is about to end.
            player.resetFallDistance();
            if (state.noFallGrace > 0) {
                state.noFallGrace--;
            } else if (player.onGround() || player.isInWater()) {
                // Protection stays on while a landing slam is armed or starboost is still pushing,
                // even if the player is briefly on the ground.
                if (!state.landingArmed && state.starboostTicks <= 0) {
                    state.noFall = false;
                }
            }
        }
        // Checked every tenth tick rather than every tick.
        if (state.stealthUntil > now && player.tickCount % 10 == 0) {
            SuitCombatAbilities.loseTrackOf(player, 32.0);
        }
        tickCarry(player, state, now);
        tickThrown(player, state);
        // The remaining-tick count is passed before the decrement, so a pulse started at 10 is
        // called with 10, 9 and so on down to 1.
        if (state.protonTicks > 0) {
            SuitCombatAbilities.protonPulse(player, state.protonTicks, state.protonDamage);
            state.protonTicks--;
        }
    }

    private static void tickLanding(ServerPlayer player, State state) {
        if (!state.landingArmed) {
            return;
        }
        state.landingTicks++;
        state.landingPeakY = Math.max(state.landingPeakY, player.getY());
        // More than 2 ticks must pass, so a slam armed while still standing does not land at once.
        // Peak Y 80 and landing at 64 hands a height of 16.
        if (state.landingTicks > 2 && (player.onGround() || player.isInWater())) {
            state.landingArmed = false;
            SuitMovementAbilities.landingImpact(player,
                    state.landingPeakY - player.getY(), state.landingDamage);
        } else if (state.landingTicks > 200) {
            // After more than 200 ticks, ten seconds, the landing is disarmed with no impact.
            state.landingArmed = false; // give up after ten seconds without landing
        }
    }

    private static void tickStarboost(ServerPlayer player, State state) {
        if (state.starboostTicks <= 0) {
            return;
        }
        // Upward speed grows linearly with the ticks elapsed.
        int elapsed = state.starboostTotal - state.starboostTicks;
        Vec3 motion = player.getDeltaMovement();
        // Vertical speed is at least 0.8 + 0.04 × elapsed: a 20-tick boost with 11 ticks left has
        // elapsed 9, giving at least 1.16. Higher upward speed is kept, and horizontal motion is
        // left alone.
        player.setDeltaMovement(motion.x, Math.max(motion.y, 0.8 + 0.04 * elapsed), motion.z);
        // Marks the velocity as changed so the server sends it to the client, which controls
        // player movement.
        player.hurtMarked = true;
        player.serverLevel().sendParticles(ParticleTypes.FLAME, player.getX(), player.getY(),
                player.getZ(), 4, 0.15, 0.05, 0.15, 0.02);
        state.starboostTicks--;
    }

    private static void tickCarry(ServerPlayer player, State state, long now) {
        if (state.carried == null) {
            return;
        }
        Entity held = player.serverLevel().getEntity(state.carried);
        // A target that is gone, dead or in another dimension is released without a throw, and the
        // cooldown still starts.
        if (!(held instanceof LivingEntity living) || !living.isAlive() || living.level() != player.level()) {
            state.carried = null;
            HeroAbilities.setCooldown(player, "suit_heavy_throw",
                    SuitAbilityConfig.HEAVY_THROW.cooldownSeconds().get());
            return;
        }
        // When the hold time runs out the target is thrown along the current look direction and
        // the cooldown starts.
        if (now >= state.carryUntil) {
            throwCarried(player);
            HeroAbilities.setCooldown(player, "suit_heavy_throw",
                    SuitAbilityConfig.HEAVY_THROW.cooldownSeconds().get());
            return;
        }
        // Hold the target in front of the player's eyes.
        Vec3 hand = player.getEyePosition()
                .add(player.getLookAngle().scale(1.5 + living.getBbWidth() * 0.5))
                .subtract(0, living.getBbHeight() * 0.5, 0);
        // The target's centre sits 1.5 blocks plus half its width in front of the eyes; a
        // 0.6-wide, 1.8-tall mob sits 1.8 blocks ahead with its feet 0.9 below eye level.
        living.teleportTo(hand.x, hand.y, hand.z);
        // Velocity, fall distance and pathing are cleared every tick so the held mob neither
        // drifts nor takes fall damage when let go.
        living.setDeltaMovement(Vec3.ZERO);
        living.resetFallDistance();
        if (living instanceof Mob mob) {
            mob.getNavigation().stop();
        }
    }

    /** Heavy Throw grabbed a target. */
    static void grab(ServerPlayer player, LivingEntity target, float damage) {
        State state = get(player);
        state.carried = target.getUUID();
        // Stored as absolute game time, so it needs no counting down in tick().
        state.carryUntil = player.level().getGameTime() + SuitAbilityConfig.HEAVY_THROW_HOLD_TICKS.get();
        state.carryDamage = damage;
    }

    static boolean isCarrying(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        return state != null && state.carried != null;
    }

    /** Throws the held target along the player's look direction. */
    static void throwCarried(ServerPlayer player) {
        State state = get(player);
        Entity held = state.carried == null ? null : player.serverLevel().getEntity(state.carried);
        // Cleared before the target is checked, so calling this always ends the carry even when
        // the target is already dead.
        state.carried = null;
        if (!(held instanceof LivingEntity living) || !living.isAlive()) {
            return;
        }
        // The throw is 2.2 times the unit look vector plus 0.3 upward; looking level gives a speed
        // of about 2.2 horizontally and 0.3 up.
        living.setDeltaMovement(player.getLookAngle().scale(2.2).add(0, 0.3, 0));
        living.hurtMarked = true;
        // Damage is the value stored at grab time.
        state.thrown.add(new Thrown(living.getUUID(), state.carryDamage));
    }

    /** A thrown body takes its damage on first collision, or is dropped after 60 ticks. */
    private static void tickThrown(ServerPlayer player, State state) {
        Iterator<Thrown> iterator = state.thrown.iterator();
        while (iterator.hasNext()) {
            Thrown thrown = iterator.next();
            thrown.ticks++;
            Entity flying = player.serverLevel().getEntity(thrown.entity);
            if (!(flying instanceof LivingEntity living) || !living.isAlive() || thrown.ticks > 60) {
                iterator.remove();
                continue;
            }
            // Collisions in the first 2 ticks are ignored, because a target thrown from low down
            // may still touch the ground when launched.
            if (thrown.ticks > 2 && (living.horizontalCollision || living.verticalCollision || living.onGround())) {
                // Clearing the hit-immunity timer lets the impact land even if the target was hit
                // moments before.
                living.invulnerableTime = 0;
                HeroAbilities.runAsAbilityDamage(() ->
                        living.hurt(player.damageSources().playerAttack(player), thrown.damage));
                player.serverLevel().sendParticles(ParticleTypes.EXPLOSION, living.getX(),
                        living.getY(), living.getZ(), 1, 0, 0, 0, 0);
                // Removed after one hit, so each throw deals damage at most once.
                iterator.remove();
            }
        }
    }

    // --- Overcharge -----------------------------------------------------------

    /**
     * The bonus scales with the suit energy drained when spent —
     * {@code multiplier = 1 + maxBonus × energy/100}. Returns 1.0 when
     * Overcharge is not armed.
     */
    public static double consumeOvercharge(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        if (state == null || !state.overchargeArmed) {
            return 1.0;
        }
        // Disarmed before the drain, so a second attack in the same tick gets 1.0.
        state.overchargeArmed = false;
        double energy = SuitEnergy.drainAll(player.getItemBySlot(EquipmentSlot.CHEST));
        player.serverLevel().sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(),
                player.getY() + 1.2, player.getZ(), 40, 0.4, 0.4, 0.4, 0.2);
        // With a max bonus of 0.5 and 60 energy drained, the multiplier is 1 + 0.5 × 0.6 = 1.3.
        return 1 + SuitAbilityConfig.OVERCHARGE_MAX_BONUS.get() * (energy / 100.0);
    }

    // --- Event hooks ----------------------------------------------------------

    private static void onFall(LivingFallEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            State state = STATES.get(player.getUUID());
            if (state != null && state.noFall) {
                // Cancels the whole fall event, so no fall damage is dealt while protection is on.
                event.setCanceled(true);
            }
        }
    }

    private static void onKnockBack(LivingKnockBackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            State state = STATES.get(player.getUUID());
            if (state != null && state.braceUntil > player.level().getGameTime()) {
                // Bracing cancels knockback.
                event.setCanceled(true);
            }
        }
    }

    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Stealth ends when the cloaked player deals damage.
        if (event.getSource().getEntity() instanceof ServerPlayer attacker) {
            State state = STATES.get(attacker.getUUID());
            if (state != null && state.stealthUntil > attacker.level().getGameTime()) {
                state.stealthUntil = 0;
                attacker.removeEffect(MobEffects.INVISIBILITY);
            }
        }
        // Friendly-fire blocking is checked before the suit's fire and freezing immunity; the
        // first match cancels the event and ends the handler.
        if (SuitGrenadeAbilities.blocksFriendlyFire(event)) {
            event.setCanceled(true);
            return;
        }
        // Fire or freezing damage the suit negates.
        if (event.getEntity() instanceof ServerPlayer player
                && SuitPassives.blocksDamage(player, event.getSource())) {
            event.setCanceled(true);
            return;
        }
        // Reached only when neither check above cancelled the damage.
        SuitIntegrationAbilities.onChargeDamage(event);
    }

    private static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (event.getEntity() instanceof ServerPlayer player
                && SuitPassives.blocksEffect(player, event.getEffectInstance().getEffect())) {
            // Refuses the effect before it is applied, so blocked effects never show up even for
            // one tick.
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    static boolean irradiatedImmune(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        return state != null && state.irradiatedImmuneUntil > player.level().getGameTime();
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry also drops any carried target and thrown bodies that have not landed;
        // a player who logs back in starts with no state.
        STATES.remove(event.getEntity().getUUID());
    }
}
