/*
 * Runs a boss mob's fight as an every-tick goal: a dormant stage that searches for a player, an
 * engaged stage that chases, melees and plays telegraphed moves, timed phase transitions at health
 * thresholds, and a final death stage that forces the kill. Control splits across two paths.
 * serverTick, called by the owner each server tick, advances the transition and death timers from
 * absolute game times. The goal's tick runs targeting, leashing, move windup and recovery, and
 * basic combat. Incoming hits go through incoming, which may cancel them, then process, which
 * scales, caps and clamps them, adds poise and can start a stagger, transition or death. save
 * writes fight progress to the entity's persistent data and the constructor reads it back, so a
 * reloaded boss resumes its phase, anchor and pending timers.
 */
package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.gauntlet.GauntletEntityLocks;
import com.eltelio.integrated_superheroes.hero.HeroFx;
import com.eltelio.integrated_superheroes.hero.HeroStun;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.tintankgames.marvel.world.entity.BaronZemo;
import net.tintankgames.marvel.world.entity.RedSkull;
import net.tintankgames.marvel.world.entity.WinterSoldier;
import net.tintankgames.marvel.world.entity.projectile.ThrownVibraniumShield;

public abstract class VillainBrain extends Goal {

    /**
     * Marker key name that is also the stem of every other key here; resetFight keeps a key with
     * exactly this name.
     */
    public static final String MANAGED = "integrated_superheroes_villain";

    /**
     * Set on first construction so attributes, equipment and full health are applied once per
     * entity rather than on every reload.
     */
    private static final String KEY_INIT = MANAGED + "_init";
    private static final String KEY_ENGAGED = MANAGED + "_engaged";
    private static final String KEY_PHASE = MANAGED + "_phase";
    private static final String KEY_SCALE = MANAGED + "_scale";
    private static final String KEY_ANCHOR = MANAGED + "_anchor";
    /**
     * The death and transition keys store absolute game times, not remaining ticks; the
     * constructor clamps them on load.
     */
    private static final String KEY_DEATH_AT = MANAGED + "_death_at";
    private static final String KEY_TRANSITION_AT = MANAGED + "_transition_at";

    // Every per-fight persistent key carries one of these prefixes. Identity keys like init are
    // excluded by an exact name check.
    private static final List<String> FIGHT_PREFIXES = List.of(
            VillainBrain.MANAGED + "_",
            "integrated_superheroes_zemo_",
            "integrated_superheroes_skull_",
            "integrated_superheroes_ws_ally");

    protected final PathfinderMob mob;
    protected final VillainConfig.Boss config;
    protected final RandomSource random;

    protected boolean engaged;
    /**
     * Index into thresholds(); a value equal to thresholds().length means the final phase, where a
     * lethal hit starts death instead of a transition.
     */
    protected int phase;
    /**
     * Multiplier on configured max health, fixed at engage from the nearby player count; it also
     * scales the damage budget in process.
     */
    protected double healthScale = 1.0;
    /**
     * Where the fight began, used as the leash centre; null until the first engage unless restored
     * from saved data.
     */
    protected Vec3 anchor;
    protected LivingEntity target;

    /**
     * Game time at which each move id may start again; an id with no entry counts as ready now.
     */
    protected final Map<String, Long> readyAt = new HashMap<>();
    /**
     * Move in its windup; windupLeft counts its telegraph ticks and recoveryLeft the idle ticks
     * after it fires.
     */
    protected Move current;
    protected int windupLeft;
    protected int recoveryLeft;
    /**
     * While above zero the goal tick does nothing and hits are cancelled; transitionEndsAt is the
     * absolute end time, with 0 meaning no transition.
     */
    protected int transitionLeft;
    protected long transitionEndsAt;
    protected boolean dying;
    protected long deathAt;
    /**
     * While game time is below staggerUntil, hits deal 1.5x and both caps are raised by 1.5x;
     * staggerImmuneUntil blocks a new stagger.
     */
    protected long staggerUntil;
    protected long staggerImmuneUntil;
    /**
     * While game time is below this, process multiplies incoming damage by 1.25.
     */
    protected long openUntil;
    /**
     * Weighted damage since the last reset; reaching 15% of max health staggers the boss.
     */
    protected float poise;
    /**
     * Parallel queues of hit times and final amounts over the last 100 ticks; both are always
     * pushed and polled together so entries stay paired.
     */
    private final Deque<Long> damageTimes = new ArrayDeque<>();
    private final Deque<Float> damageAmounts = new ArrayDeque<>();
    /**
     * No big move may start before this game time; start moves it 50 ticks ahead and
     * resetCooldowns 30.
     */
    protected long nextBigAt;
    /**
     * Grows by 20 on each 20-tick reach check that fails and drops to 0 on one that succeeds.
     */
    protected int unreachableTicks;
    protected int attackCooldown;
    protected int pathTimer;
    /**
     * Last player who hit the boss; finish credits the kill to them if they are online in the same
     * level.
     */
    protected UUID lastPlayer;
    /**
     * Once set, incoming and process let hits through unchanged so the forced kill in finish is
     * neither cancelled nor clamped.
     */
    protected boolean finishing;
    private boolean finished;
    private int finishAttempts;
    protected Vec3 lockedSpot;
    /**
     * Set by alarm; makes acquire also search the alarm radius, with no line-of-sight check.
     */
    protected boolean alarmed;

    /**
     * Claims the MOVE and LOOK flags, runs first-time setup once, then restores the fight state
     * saved by save.
     */
    protected VillainBrain(PathfinderMob mob, VillainConfig.Boss config) {
        this.mob = mob;
        this.config = config;
        this.random = mob.getRandom();
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));

        CompoundTag data = mob.getPersistentData();
        if (!data.getBoolean(KEY_INIT)) {
            data.putBoolean(KEY_INIT, true);
            setBase(Attributes.MAX_HEALTH, config.health.get());
            setBase(Attributes.ARMOR, config.armor.get());
            initEquipment();
            // Max health was just raised, so this fills the boss to the new maximum.
            mob.setHealth(mob.getMaxHealth());
        }
        this.engaged = data.getBoolean(KEY_ENGAGED);
        this.phase = data.getInt(KEY_PHASE);
        // The contains check is needed because a missing double reads as 0, which would zero the
        // health scale.
        this.healthScale = data.contains(KEY_SCALE) ? data.getDouble(KEY_SCALE) : 1.0;
        if (data.contains(KEY_ANCHOR)) {
            CompoundTag anchorTag = data.getCompound(KEY_ANCHOR);
            this.anchor = new Vec3(anchorTag.getDouble("x"), anchorTag.getDouble("y"), anchorTag.getDouble("z"));
        }
        // A stored end time is capped at one full window from now; with now 1000, a stored death
        // time 5000 and deathTicks 40, deathAt becomes 1040. Death takes precedence over a stored
        // transition.
        long now = mob.level().getGameTime();
        if (data.contains(KEY_DEATH_AT)) {
            this.dying = true;
            this.deathAt = Math.min(data.getLong(KEY_DEATH_AT), now + deathTicks());
        } else if (data.contains(KEY_TRANSITION_AT)) {
            this.transitionEndsAt = Math.min(data.getLong(KEY_TRANSITION_AT), now + 50L);
            // At least 1 so the goal tick stays blocked; if the stored end is already past,
            // serverTick's next call computes 0 left and runs the phase start.
            this.transitionLeft = (int) Math.max(1, this.transitionEndsAt - now);
        }
    }

    // Removes every per-fight key from a saved entity tag; the managed marker and KEY_INIT are kept.
    public static void resetFight(CompoundTag entityTag) {
        // Works on a full entity tag, where the persistent data sits under "NeoForgeData"; without
        // it there is nothing to reset.
        if (!entityTag.contains("NeoForgeData")) return;
        CompoundTag data = entityTag.getCompound("NeoForgeData");
        // Iterates a copy of the key set because entries are removed inside the loop.
        for (String key : List.copyOf(data.getAllKeys())) {
            // KEY_INIT matches the first prefix too; keeping it stops the constructor from
            // re-applying base attributes, equipment and full health.
            if (key.equals(MANAGED) || key.equals(KEY_INIT)) continue;
            for (String prefix : FIGHT_PREFIXES) {
                if (key.startsWith(prefix)) {
                    data.remove(key);
                    break;
                }
            }
        }
    }

    /**
     * id keys readyAt; cooldown counts from start; windup is the telegraph length before fire;
     * recovery is the idle time after. big moves obey nextBigAt, priority moves skip the random
     * pick, ready filters on the target, begin runs at start and telegraph gets the ticks left
     * each windup tick.
     */
    protected record Move(String id, int cooldown, int windup, int recovery, boolean big, boolean priority,
                          Predicate<LivingEntity> ready, Consumer<LivingEntity> begin,
                          BiConsumer<LivingEntity, Integer> telegraph, Consumer<LivingEntity> fire) {
    }

    /**
     * A big move, spaced from other big moves by nextBigAt.
     */
    protected static Move big(String id, int cooldown, int windup, int recovery,
                              Predicate<LivingEntity> ready, Consumer<LivingEntity> begin,
                              BiConsumer<LivingEntity, Integer> telegraph, Consumer<LivingEntity> fire) {
        return new Move(id, cooldown, windup, recovery, true, false, ready, begin, telegraph, fire);
    }

    // A big move that is picked ahead of the random choice whenever it is ready.
    protected static Move priority(String id, int cooldown, int windup, int recovery,
                                   Predicate<LivingEntity> ready, Consumer<LivingEntity> begin,
                                   BiConsumer<LivingEntity, Integer> telegraph, Consumer<LivingEntity> fire) {
        return new Move(id, cooldown, windup, recovery, true, true, ready, begin, telegraph, fire);
    }

    /**
     * A small move, gated only by its own cooldown and ready test.
     */
    protected static Move small(String id, int cooldown, int windup, int recovery,
                                Predicate<LivingEntity> ready, Consumer<LivingEntity> begin,
                                BiConsumer<LivingEntity, Integer> telegraph, Consumer<LivingEntity> fire) {
        return new Move(id, cooldown, windup, recovery, false, false, ready, begin, telegraph, fire);
    }

    protected abstract void initEquipment();
    /**
     * Fractions of max health, one per phase boundary; with {0.6, 0.3}, phase 0 ends at 60%, phase
     * 1 at 30%, and phase 2 is final.
     */
    protected abstract float[] thresholds();
    protected abstract List<Move> moves();
    protected abstract String key();
    protected abstract ChatFormatting color();

    /**
     * No-op callbacks for moves with no begin or fire step (NONE) or no telegraph (QUIET).
     */
    protected static final Consumer<LivingEntity> NONE = t -> {};
    protected static final BiConsumer<LivingEntity, Integer> QUIET = (t, left) -> {};

    protected double engageRange() { return 8.0; }
    protected int deathTicks() { return 40; }
    protected double chaseSpeed() { return 1.1; }
    protected int meleeCooldown() { return 20; }

    protected void onEngage(ServerLevel level, LivingEntity target) {}

    // Fires when a phase threshold is crossed and the transition begins.
    protected void onTransition(ServerLevel level, int newPhase) {}

    // Runs every tick of the transition window with the ticks left.
    protected void transitionTick(ServerLevel level, int left) {}

    protected void onPhaseStart(ServerLevel level, int phase) {}

    // Runs while dormant (not engaged).
    protected void dormantTick(ServerLevel level) {}

    // Per-engaged-tick hook ahead of the move loop.
    protected void passiveTick(ServerLevel level, long now) {}

    // Returns true to take over the engaged tick, skipping move selection.
    protected boolean stanceTick(ServerLevel level, long now, LivingEntity target) {
        return false;
    }

    protected void onStagger(ServerLevel level) {}
    protected void onDeathStart(ServerLevel level) {}
    protected void deathTick(ServerLevel level, int left) {}
    protected void onFinished(ServerLevel level) {}

    // Called after each processed hit with the final amount.
    protected void onDamaged(ServerLevel level, DamageSource source, float amount) {}

    // Subclasses return true to skip the damage processing and stage gates.
    protected boolean bypassPipeline() {
        return false;
    }

    // Return true to cancel the incoming hit.
    public boolean incoming(LivingIncomingDamageEvent event) {
        // finishing is checked first so the forced kill goes through even though dying is still
        // true.
        if (finishing || bypassPipeline()) return false;
        // hits are cancelled during the transition and death stages
        return dying || transitionLeft > 0;
    }

    public void onKilled(ServerLevel level, DamageSource source) {}

    /**
     * True for the boss's whole life on the server, so the goal stays running and tick chooses the
     * stage itself.
     */
    public boolean canUse() {
        return mob.isAlive() && !mob.level().isClientSide;
    }

    public boolean canContinueToUse() {
        return canUse();
    }

    /**
     * Keeps the goal's tick at one call per game tick, so per-call countdowns such as windupLeft,
     * recoveryLeft and pathTimer match game time.
     */
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    // Runs every server tick ahead of the stage logic, also while dormant.
    protected void alwaysTick(ServerLevel level, long now) {}

    /**
     * Times transitions and death by comparing stored end times with game time, so their length
     * does not depend on how often the goal ticks.
     */
    public void serverTick(ServerLevel level) {
        if (finished || !mob.isAlive()) return;
        long now = level.getGameTime();
        alwaysTick(level, now);
        if (!mob.isAlive()) return; // alwaysTick may have killed the mob
        // Progress is health over max, from 0 to 1, refreshed every 5 ticks.
        if (mob.tickCount % 5 == 0) VillainFx.bossBarProgress(mob, mob.getHealth() / mob.getMaxHealth());

        // Catches final-phase health that fell to 1 or below without process starting death.
        if (!dying && engaged && !bypassPipeline() && phase >= thresholds().length && mob.getHealth() <= 1.0F) {
            beginDeath(level);
        }

        if (dying) {
            mob.getNavigation().stop();
            // Once finish has begun it is retried each tick until the mob is dead; its own counter
            // removes the entity after 40 attempts.
            if (finishing) {
                finish(level);
                return;
            }
            // Game time counts up to deathAt through deathTick, then finish runs.
            int left = (int) Math.max(0, deathAt - now);
            if (left > 0) {
                deathTick(level, left);
            } else {
                finish(level);
            }
            return;
        }

        // Recomputed from the absolute end time each tick, so it stays correct after a reload;
        // tick reads transitionLeft to stay idle.
        if (transitionEndsAt > 0) {
            mob.getNavigation().stop();
            transitionLeft = (int) Math.max(0, transitionEndsAt - now);
            if (transitionLeft > 0) {
                transitionTick(level, transitionLeft);
            } else {
                transitionEndsAt = 0;
                // Stored now that transitionEndsAt is 0, which removes the transition key from
                // saved data.
                save();
                // Re-staggers all cooldowns so the new phase does not open with every move at
                // once; onPhaseStart runs after it, so the moves it readies stay ready.
                resetCooldowns(now);
                onPhaseStart(level, phase);
            }
        }
    }

    @Override
    public void tick() {
        ServerLevel level = (ServerLevel) mob.level();
        long now = level.getGameTime();

        // Death and transition are driven by serverTick; here the boss only stands still.
        if (dying || transitionLeft > 0) {
            mob.getNavigation().stop();
            return;
        }

        // Dormant: deactivates the entity, runs the dormant hook and engages the first player
        // acquire returns.
        if (!engaged) {
            mob.getNavigation().stop();
            setMarvelActivated(false);
            dormantTick(level);
            LivingEntity found = acquire(level);
            if (found != null) engage(level, found);
            return;
        }

        // No target drops any move still in windup without firing it and walks the boss home.
        LivingEntity t = pickTarget(level);
        target = t;
        if (t == null) {
            current = null;
            returnToAnchor(level);
            return;
        }
        // Past the leash radius the boss drops its move, walks home and heals 1% of max health
        // every 20 ticks; at 400 max health that is 4 per 20 ticks.
        if (anchor != null && mob.position().distanceTo(anchor) > VillainConfig.LEASH_RADIUS.get()) {
            current = null;
            returnToAnchor(level);
            if (now % 20 == 0) mob.heal(mob.getMaxHealth() * 0.01F);
            return;
        }

        // Run before passiveTick so that hook sees a fresh unreachable() result.
        updateReach(t);
        passiveTick(level, now);

        // The post-decrement fires the move on the call where windupLeft is 0; a windup of 3 gives
        // telegraph calls with 3, 2, 1 and 0 and fires on the fourth tick.
        if (current != null) {
            Move move = current;
            // Only moves with a windup root the boss; windup-0 moves leave navigation running.
            if (move.windup() > 0) mob.getNavigation().stop();
            mob.getLookControl().setLookAt(t, 30.0F, 30.0F);
            move.telegraph().accept(t, windupLeft);
            if (windupLeft-- <= 0) {
                current = null;
                recoveryLeft = move.recovery();
                move.fire().accept(t);
            }
            return;
        }

        if (recoveryLeft > 0) {
            recoveryLeft--;
            mob.getNavigation().stop();
            mob.getLookControl().setLookAt(t, 20.0F, 20.0F);
            return;
        }

        // A stance that claims the tick also stops move choice and basic melee for that tick.
        if (stanceTick(level, now, t)) return;

        Move next = choose(now, t);
        if (next != null) {
            start(next, now, t);
        } else {
            basicTick(level, t);
        }
    }

    /**
     * The cooldown runs from start, not from fire, so it includes the windup; cooldown 100 with
     * windup 20 is ready 80 ticks after firing.
     */
    protected void start(Move move, long now, LivingEntity t) {
        current = move;
        windupLeft = move.windup();
        readyAt.put(move.id(), now + move.cooldown());
        if (move.big()) nextBigAt = now + 50;
        move.begin().accept(t);
    }

    // Starts a named move out of band. Ignored during the dying and transition stages.
    protected void force(String id, LivingEntity t) {
        if (dying || transitionLeft > 0 || !mob.isAlive()) return;
        for (Move move : moves()) {
            if (move.id().equals(id)) {
                start(move, mob.level().getGameTime(), t);
                return;
            }
        }
    }

    /**
     * Walks moves() in order; the first ready priority move is returned at once, even if earlier
     * normal moves were ready, otherwise one ready move is picked uniformly.
     */
    private Move choose(long now, LivingEntity t) {
        List<Move> ready = new ArrayList<>();
        for (Move move : moves()) {
            if (readyAt.getOrDefault(move.id(), now) > now) continue;
            if (move.big() && now < nextBigAt) continue;
            if (!move.ready().test(t)) continue;
            if (move.priority()) return move;
            ready.add(move);
        }
        return ready.isEmpty() ? null : ready.get(random.nextInt(ready.size()));
    }

    /**
     * Each move becomes ready 20 plus a random value below half its cooldown ticks from now;
     * cooldown 100 gives 20 to 69. Math.max keeps the bound positive for cooldowns under 2.
     */
    protected void resetCooldowns(long now) {
        for (Move move : moves()) {
            readyAt.put(move.id(), now + 20 + random.nextInt(Math.max(1, move.cooldown() / 2)));
        }
        nextBigAt = now + 30;
    }

    /**
     * attackCooldown only counts down here, so it pauses while moves, recovery or stances hold the
     * tick.
     */
    protected void basicTick(ServerLevel level, LivingEntity t) {
        if (attackCooldown > 0) attackCooldown--;
        mob.getLookControl().setLookAt(t, 30.0F, 30.0F);
        // Repaths every 8 ticks instead of every tick; pathTimer is shared with returnToAnchor.
        if (--pathTimer <= 0) {
            pathTimer = 8;
            mob.getNavigation().moveTo(t, chaseSpeed());
        }
        if (attackCooldown <= 0 && mob.isWithinMeleeAttackRange(t) && mob.hasLineOfSight(t)) {
            attackCooldown = meleeCooldown();
            melee(level, t);
        }
    }

    protected void melee(ServerLevel level, LivingEntity t) {
        mob.swing(InteractionHand.MAIN_HAND);
        mob.doHurtTarget(t);
    }

    /**
     * Stops issuing paths within 2 blocks of the anchor and repaths at most every 20 ticks.
     */
    private void returnToAnchor(ServerLevel level) {
        if (anchor == null) {
            mob.getNavigation().stop();
            return;
        }
        if (mob.position().distanceTo(anchor) > 2.0 && --pathTimer <= 0) {
            pathTimer = 20;
            mob.getNavigation().moveTo(anchor.x, anchor.y, anchor.z, 1.0);
        }
    }

    // Every 20 ticks: counts up while the target is airborne above or has no full path, resets otherwise.
    private void updateReach(LivingEntity t) {
        // A target more than 2.5 blocks up, not on ground and not in water counts as unreachable
        // even if a path exists; four failed checks in a row reach the 80 used by unreachable().
        if (mob.tickCount % 20 != 0) return;
        boolean above = !t.onGround() && t.getY() - mob.getY() > 2.5 && !t.isInWater();
        Path path = mob.getNavigation().createPath(t, 0);
        boolean pathable = !above && path != null && path.canReach();
        unreachableTicks = pathable ? 0 : unreachableTicks + 20;
    }

    protected boolean unreachable() {
        return unreachableTicks >= 80;
    }

    /**
     * Order: nearest valid player in the alarm radius when alarmed, then the last hurter if it is
     * a valid player, then the nearest valid player within engageRange that the boss can see.
     */
    private LivingEntity acquire(ServerLevel level) {
        if (alarmed) {
            Player near = level.getNearestPlayer(mob.getX(), mob.getY(), mob.getZ(),
                    VillainConfig.ALARM_RADIUS.get(), Villains::validTarget);
            if (near != null) return near;
        }
        if (mob.getLastHurtByMob() instanceof Player hurter && Villains.validTarget(hurter)) return hurter;
        Player near = level.getNearestPlayer(mob.getX(), mob.getY(), mob.getZ(), engageRange(), Villains::validTarget);
        if (near != null && mob.hasLineOfSight(near)) return near;
        return null;
    }

    /**
     * A held target is kept out to 40 blocks, while a new one must be within 32; non-player
     * targets skip the validity check. With no player found it returns null and leaves the mob's
     * target unchanged.
     */
    protected LivingEntity pickTarget(ServerLevel level) {
        LivingEntity t = mob.getTarget();
        if (t != null && t.isAlive() && (!(t instanceof Player p) || Villains.validTarget(p))
                && t.distanceTo(mob) < 40.0) return t;
        Player near = level.getNearestPlayer(mob.getX(), mob.getY(), mob.getZ(), 32.0, Villains::validTarget);
        if (near != null) mob.setTarget(near);
        return near;
    }

    // While dormant, an alarmed boss also looks for players within the alarm radius.
    public void alarm(ServerLevel level) {
        alarmed = true;
    }

    // Whether the fight has started.
    public boolean engaged() {
        return engaged;
    }

    /**
     * Health scale uses the player count within 32 blocks, at least 1; with 3 players, 0.5 per
     * extra player and base 200, scale is 2.0 and max health 400. The boss is healed to full and
     * cooldowns are staggered before the engage hook runs.
     */
    protected void engage(ServerLevel level, LivingEntity target) {
        engaged = true;
        // An anchor restored from saved data is kept, so a reloaded fight leashes to its first
        // position.
        if (anchor == null) anchor = mob.position();
        int players = Math.max(1, VillainFx.near(level, mob.position(), 32.0).size());
        healthScale = 1.0 + (players - 1) * VillainConfig.HEALTH_PER_EXTRA_PLAYER.get();
        setBase(Attributes.MAX_HEALTH, config.health.get() * healthScale);
        mob.setHealth(mob.getMaxHealth());
        save();
        mob.setTarget(target);
        setMarvelActivated(true);
        resetCooldowns(level.getGameTime());
        updateBar();
        onEngage(level, target);
    }

    /**
     * The anchor is written only when set; the death and transition keys are removed when those
     * stages are not active, so a reload does not bring back a finished stage.
     */
    protected void save() {
        CompoundTag data = mob.getPersistentData();
        data.putBoolean(KEY_ENGAGED, engaged);
        data.putInt(KEY_PHASE, phase);
        data.putDouble(KEY_SCALE, healthScale);
        if (anchor != null) {
            CompoundTag anchorTag = new CompoundTag();
            anchorTag.putDouble("x", anchor.x);
            anchorTag.putDouble("y", anchor.y);
            anchorTag.putDouble("z", anchor.z);
            data.put(KEY_ANCHOR, anchorTag);
        }
        if (dying) {
            data.putLong(KEY_DEATH_AT, deathAt);
        } else {
            data.remove(KEY_DEATH_AT);
        }
        if (transitionEndsAt > 0) {
            data.putLong(KEY_TRANSITION_AT, transitionEndsAt);
        } else {
            data.remove(KEY_TRANSITION_AT);
        }
    }

    /**
     * The bar name combines the boss name with a per-phase translation key built from key() and
     * phase.
     */
    protected void updateBar() {
        VillainFx.bossBarName(mob, Component.translatable("integrated_superheroes.villains." + key() + ".name")
                .append(" - ").append(Component.translatable("integrated_superheroes.villains." + key() + ".phase." + phase)));
    }

    /**
     * Only these three entity types have an activated state; any other mob is left as is.
     */
    protected void setMarvelActivated(boolean active) {
        if (mob instanceof BaronZemo zemo) zemo.setActivated(active);
        else if (mob instanceof WinterSoldier soldier) soldier.setActivated(active);
        else if (mob instanceof RedSkull skull) skull.setActivated(active);
    }

    // Stage-gated hit processing. Returns the final amount after scaling, caps, the phase-break
    // clamp and poise.
    public float process(DamageSource source, float amount) {
        // Passes hits through while finishing or bypassed, and zeroes them during death and
        // transition.
        if (finishing || bypassPipeline()) return amount;
        if (dying || transitionLeft > 0) return 0;
        ServerLevel level = (ServerLevel) mob.level();
        long now = level.getGameTime();

        // Hitting a dormant boss engages it, which resets health to the scaled maximum before this
        // hit is applied below.
        if (source.getEntity() instanceof Player player) {
            lastPlayer = player.getUUID();
            if (!engaged && Villains.validTarget(player)) engage(level, player);
        }

        // Multipliers stack: staggered and open together give 1.5 × 1.25 = 1.875x.
        boolean staggered = now < staggerUntil;
        float raw = amount;
        if (staggered) amount *= 1.5F;
        if (now < openUntil) amount *= 1.25F;

        // With a cap of 20, a staggered raw 30 becomes 45 and is capped at 30.
        amount = Math.min(amount, (float) (config.perHitCap.get() * (staggered ? 1.5 : 1.0)));

        // Sliding window of 100 ticks; the budget is dpsCap over 5 seconds. With dpsCap 10 and
        // scale 1 the budget is 50: at sum 40 a hit of 20 has 10 over and becomes 10 + 1 = 11; at
        // sum 55 any hit is cut to 10%.
        while (!damageTimes.isEmpty() && now - damageTimes.peekFirst() > 100) {
            damageTimes.pollFirst();
            damageAmounts.pollFirst();
        }
        float sum = 0;
        for (float v : damageAmounts) sum += v;
        float budget = (float) (config.dpsCap.get() * 5.0 * healthScale * (staggered ? 1.5 : 1.0));
        if (sum >= budget) {
            amount *= 0.1F;
            VillainFx.tink(level, mob);
        } else if (sum + amount > budget) {
            float over = sum + amount - budget;
            amount = amount - over + over * 0.1F;
        }

        // Clamps a threshold-crossing hit to land exactly on the line; at max 400 and threshold
        // 0.6 the line is 240, so health 260 and amount 50 becomes 20. In the final phase a hit
        // that would leave 0.5 or less leaves exactly 1 and starts death. Math.max gives 0 when
        // health is already below.
        float health = mob.getHealth();
        float[] lines = thresholds();
        if (phase < lines.length) {
            float line = lines[phase] * mob.getMaxHealth();
            if (health - amount <= line) {
                amount = Math.max(0, health - line);
                beginTransition(level);
            }
        } else if (health - amount <= 0.5F) {
            amount = Math.max(0, health - 1.0F);
            beginDeath(level);
        }

        // The window records the final amount, so clamped hits count only what they dealt.
        damageTimes.addLast(now);
        damageAmounts.addLast(amount);

        // A hit that just began a transition or death adds no poise, because those stages make
        // addPoise return early.
        addPoise(level, now, source, amount, raw);
        onDamaged(level, source, amount);
        return amount;
    }

    /**
     * Poise weighting: a falling airborne player hitting directly adds 0.5, a heavy direct
     * attacker 1, a thrown shield 1 unless the boss is WinterSoldier, and an indirect hit with raw
     * 15 or more 0.25. A falling heavy player's 20 damage adds 50; at max 400 the stagger line is
     * 60.
     */
    private void addPoise(ServerLevel level, long now, DamageSource source, float amount, float raw) {
        if (dying || transitionLeft > 0) return;
        float factor = 1.0F;
        Entity attacker = source.getEntity();
        Entity direct = source.getDirectEntity();
        if (attacker instanceof Player player && direct == attacker && player.fallDistance > 0.0F && !player.onGround()) factor += 0.5F;
        if (attacker instanceof LivingEntity le && direct == attacker && Loadout.heavy(le)) factor += 1.0F;
        if (direct instanceof ThrownVibraniumShield && !(mob instanceof WinterSoldier)) factor += 1.0F;
        if (direct != attacker && raw >= 15.0F) factor += 0.25F;
        poise += amount * factor;
        if (poise >= mob.getMaxHealth() * 0.15F) stagger(level);
    }

    /**
     * During immunity or a blocking stage the call only clears poise. A stagger lasts 50 ticks
     * with immunity 250 ticks from its start, 200 after it ends, and it cancels any move in windup
     * or recovery.
     */
    public void stagger(ServerLevel level) {
        long now = level.getGameTime();
        if (now < staggerImmuneUntil || dying || transitionLeft > 0) {
            poise = 0;
            return;
        }
        poise = 0;
        staggerUntil = now + 50;
        staggerImmuneUntil = now + 250;
        current = null;
        recoveryLeft = 0;
        HeroStun.stun(mob, 50);
        VillainFx.sound(mob, SoundEvents.SHIELD_BREAK, 1.2F, 0.6F);
        level.sendParticles(ParticleTypes.CRIT, mob.getX(), mob.getY(1.0), mob.getZ(), 20, 0.4, 0.4, 0.4, 0.3);
        onStagger(level);
    }

    public boolean staggered() {
        return mob.level().getGameTime() < staggerUntil;
    }

    /**
     * Saves the new phase and absolute end time at once so a reload mid-transition resumes it.
     */
    private void beginTransition(ServerLevel level) {
        phase++;
        transitionLeft = 50;
        transitionEndsAt = level.getGameTime() + 50L;
        current = null;
        recoveryLeft = 0;
        poise = 0;
        save();
        updateBar();
        HydraSquad.salute(level, mob, 16.0);
        onTransition(level, phase);
    }

    /**
     * Clears any transition and releases holds so nothing left on the mob blocks the kill later.
     */
    private void beginDeath(ServerLevel level) {
        dying = true;
        deathAt = level.getGameTime() + deathTicks();
        transitionLeft = 0;
        transitionEndsAt = 0;
        current = null;
        recoveryLeft = 0;
        poise = 0;
        releaseHolds();
        mob.getNavigation().stop();
        save();
        onDeathStart(level);
    }

    // Drops stuns, gauntlet locks and invulnerability before any forced-kill path.
    private void releaseHolds() {
        HeroStun.clear(mob);
        GauntletEntityLocks.forget(mob);
        mob.setNoAi(false);
        mob.setInvulnerable(false);
    }

    /**
     * Escalates: a maximum hurt credited to the last player when they are online in this level,
     * else a generic kill; then kill(); then zero health and die; after 40 attempts the entity is
     * removed. invulnerableTime is cleared so the hurt cooldown does not soften the blow. finished
     * is set only once the mob is dead.
     */
    private void finish(ServerLevel level) {
        finishing = true;
        finishAttempts++;
        releaseHolds();
        DamageSource source = mob.damageSources().genericKill();
        if (lastPlayer != null) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(lastPlayer);
            if (player != null && player.level() == level) {
                source = mob.damageSources().playerAttack(player);
                mob.setLastHurtByPlayer(player);
            }
        }
        mob.invulnerableTime = 0;
        mob.hurt(source, Float.MAX_VALUE);
        if (mob.isAlive()) {
            mob.invulnerableTime = 0;
            mob.kill();
        }
        if (mob.isAlive()) {
            mob.setHealth(0.0F);
            mob.die(source);
        }
        if (mob.isAlive() && finishAttempts > 40) mob.remove(Entity.RemovalReason.KILLED);
        if (!mob.isAlive()) {
            finished = true;
            onFinished(level);
        }
    }

    /**
     * Does nothing when the mob lacks the attribute.
     */
    protected void setBase(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance != null) instance.setBaseValue(value);
    }

    protected ServerLevel level() {
        return (ServerLevel) mob.level();
    }

    // Attack-guard: skip the boss itself and anything on the villain side.
    protected boolean friendly(LivingEntity entity) {
        return entity == mob || Villains.isVillainSide(entity);
    }

    /**
     * Friendly targets are skipped, so area moves can pass every nearby entity.
     */
    protected void hit(LivingEntity target, float amount) {
        if (friendly(target)) return;
        target.hurt(mob.damageSources().mobAttack(mob), amount);
    }

    // Deals the hit as indirect magic from the boss instead of a mob attack.
    protected void hitPiercing(LivingEntity target, float amount) {
        if (friendly(target)) return;
        target.hurt(mob.damageSources().indirectMagic(mob, mob), amount);
    }

    // Whether the entity lies horizontally within maxDegrees of the boss's head facing.
    protected boolean inFront(Entity other, double maxDegrees) {
        Vec3 look = Vec3.directionFromRotation(0, mob.getYHeadRot());
        Vec3 to = other.position().subtract(mob.position()).multiply(1.0, 0.0, 1.0);
        if (to.lengthSqr() < 1.0E-4) return true;
        double dot = look.normalize().dot(to.normalize());
        return dot >= Math.cos(Math.toRadians(maxDegrees));
    }

    protected boolean blinded() {
        return mob.hasEffect(MobEffects.BLINDNESS);
    }

    /**
     * Sends a line translated from key() and the line id to players within 40 blocks.
     */
    protected void say(String line) {
        VillainFx.line(level(), mob.position(), 40.0, "integrated_superheroes.villains." + key() + ".line." + line, color());
    }

    protected void title(String subtitle) {
        VillainFx.title(level(), mob.position(), 48.0,
                Component.translatable("integrated_superheroes.villains." + key() + ".name").withStyle(color(), ChatFormatting.BOLD),
                Component.translatable("integrated_superheroes.villains." + key() + ".subtitle." + subtitle).withStyle(ChatFormatting.GRAY));
    }

    // Random standable spot in a ring around the origin, within the leash of the anchor. Null = none found.
    protected Vec3 groundSpot(Vec3 around, double minDistance, double maxDistance) {
        ServerLevel level = level();
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);
            int x = Mth.floor(around.x + Math.cos(angle) * distance);
            int z = Mth.floor(around.z + Math.sin(angle) * distance);
            for (int dy = 3; dy >= -4; dy--) {
                BlockPos pos = BlockPos.containing(x, around.y + dy, z);
                if (!level.getBlockState(pos.below()).blocksMotion()) continue;
                if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) continue;
                if (!level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()) continue;
                Vec3 spot = Vec3.atBottomCenterOf(pos);
                if (anchor != null && spot.distanceTo(anchor) > VillainConfig.LEASH_RADIUS.get()) continue;
                return spot;
            }
        }
        return null;
    }

    // Cosmetic projectile toward a point: a snowball showing the given item, tagged as cosmetic.
    protected void lob(Vec3 to, String itemId) {
        Snowball ball = new Snowball(level(), mob);
        ball.setItem(new ItemStack(HeroFx.item(itemId)));
        ball.addTag("integrated_superheroes_villain_cosmetic");
        Vec3 from = ball.position();
        double ticks = 14.0;
        Vec3 delta = to.subtract(from);
        ball.setDeltaMovement(delta.x / ticks, delta.y / ticks + 0.015 * ticks, delta.z / ticks);
        level().addFreshEntity(ball);
    }

    // Horizontal distance between an entity and a point.
    protected static double horizontal(Entity entity, Vec3 point) {
        return Math.sqrt(entity.position().subtract(point).horizontalDistanceSqr());
    }
}
