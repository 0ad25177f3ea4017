/*
 * Drives Baron Zemo's boss fight on top of the VillainBrain base class, which calls these
 * overrides for engagement, stance, damage, phase change, stagger and death. Each move pairs a
 * condition with begin, telegraph and fire callbacks. moves() swaps between the three move lists
 * by phase and by the honest flag that onTransition sets. The guard deadline, the lunge dash
 * counters and the shared lockedSpot link the callbacks: guard and lunge state decides how
 * incoming damage and passive ticks behave, and lockedSpot carries an aim point from a move's
 * windup to its firing. The honest and whistled flags are kept in the mob's persistent data so
 * they survive a reload.
 */
package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.hero.HeroFx;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.joml.Vector3f;

// Baron Zemo: a sword duel with a guard stance, feinting lunges, a serum dart and a
// suit EMP. At half health he vanishes in smoke and comes back either fighting
// fair (when every nearby player is on an honest loadout) or dirty, with a pistol
// and adhesive traps.
public final class ZemoBrain extends VillainBrain {

    // Per-player flag so the Red Book is only handed out once.
    private static final String RED_BOOK_GIVEN = "integrated_superheroes_red_book_received";

    /**
     * Guard length in ticks outside honest phase 1; startGuard adds 0 to 19 random ticks, so the
     * stance lasts 60 to 79 ticks.
     */
    private static final int GUARD_TICKS = 60;
    /**
     * Fixed guard length in honest phase 1, with no random extra.
     */
    private static final int GUARD_TICKS_HONEST = 40;
    /**
     * Passed with LUNGE_LENGTH to VillainWorld.victims to pick who the dash hits each tick.
     */
    private static final double LUNGE_WIDTH = 1.6;
    private static final double LUNGE_LENGTH = 2.2;
    /**
     * Horizontal speed for the first dash tick only; passiveTick uses 1.1 on the later ticks.
     */
    private static final double LUNGE_SPEED = 1.35;
    private static final float DART_DAMAGE = 4.0F;
    /**
     * Amount passed to Loadout.drainSuit for each suit-wearing target the EMP catches.
     */
    private static final double EMP_DRAIN = 0.25;

    /**
     * Phase 0 moves, in the order shown.
     */
    private final List<Move> duel;
    /**
     * Phase 1 moves when some nearby player was not on an honest loadout at the transition.
     */
    private final List<Move> dirty;
    /**
     * Phase 1 moves when every nearby player was honest: grapple plus quicker guard and lunge.
     */
    private final List<Move> secondWind;
    /**
     * UUIDs already struck during the current dash, cleared at each dash start so nobody is hit
     * twice by one lunge.
     */
    private final Set<UUID> lungeHits = new HashSet<>();

    /**
     * Absolute game time the guard ends; 0 means no guard, and guarding() compares it with the
     * current time.
     */
    private long guardUntil;
    /**
     * Dash ticks left; while above zero, stanceTick returns true and passiveTick keeps the dash
     * moving.
     */
    private int lungeTicks;
    private Vec3 lungeDirection = Vec3.ZERO;
    /**
     * Counts lunge windups since this brain was created and is not persisted; every third one is a
     * feint.
     */
    private int lungeCount;
    private boolean feint;
    private boolean whistled;
    private boolean honest;
    /**
     * Set by an honest phase 1 lunge so that a second lunge is queued when the dash ends.
     */
    private boolean pendingChain;
    /**
     * Marks the queued lunge as the chained one so that it does not queue yet another.
     */
    private boolean followUp;

    public ZemoBrain(PathfinderMob mob) {
        super(mob, VillainConfig.ZEMO);
        // Guard has an always-true condition and only runs startGuard when it fires.
        Move guard = big("guard", 180, 0, 0, e -> true,
                NONE, QUIET, e -> startGuard());
        // Lunge needs a target closer than 9 blocks and in sight; beginLunge picks the direction
        // at windup and fireLunge dashes or feints.
        Move lunge = big("lunge", 120, 16, 24,
                e -> mob.distanceTo(e) < 9 && mob.hasLineOfSight(e),
                this::beginLunge, this::glintTelegraph, this::fireLunge);
        // The dart is only chosen against serum users more than 3 blocks away and in sight.
        Move dart = big("dart", 240, 16, 6,
                e -> Loadout.kind(e) == Loadout.Kind.SERUM && mob.hasLineOfSight(e) && mob.distanceTo(e) > 3,
                NONE, this::glintTelegraph, this::fireDart);
        // The EMP is only chosen against suit users; beginArea fixes the blast spot at windup.
        Move emp = big("emp", 300, 30, 6,
                e -> Loadout.kind(e) == Loadout.Kind.SUIT,
                this::beginArea, this::empTelegraph, this::fireEmp);
        // The whistled flag makes this fire once. The flag is also persisted so a reload doesn't
        // allow a second call for reinforcements.
        Move whistle = priority("whistle", 0, 10, 10,
                e -> !whistled && mob.getHealth() < mob.getMaxHealth() * 0.75f,
                NONE, QUIET, this::fireWhistle);
        // The grapple waits on unreachable() and line of sight, and fireGrapple resets
        // unreachableTicks after the pull.
        Move grapple = priority("grapple", 100, 16, 4,
                e -> unreachable() && mob.hasLineOfSight(e),
                NONE, this::glintTelegraph, this::fireGrapple);
        // The pistol needs sight and more than 3.5 blocks of distance; firePistol does nothing
        // without an off-hand item, which only the dirty phase gets.
        Move pistol = big("pistol", 80, 12, 8,
                e -> mob.hasLineOfSight(e) && mob.distanceTo(e) > 3.5,
                NONE, this::gunTelegraph, this::firePistol);
        // Adhesive locks the target's position at windup and drops its trap there on firing.
        Move adhesive = big("adhesive", 200, 20, 6,
                e -> mob.distanceTo(e) < 16,
                this::beginAdhesive, this::adhesiveTelegraph, this::fireAdhesive);

        // Same guard as phase 0 with only the numeric arguments changed.
        Move fastGuard = big("guard", 100, 0, 0, e -> true,
                NONE, QUIET, e -> startGuard());
        Move fastLunge = big("lunge", 80, 14, 20,
                e -> mob.distanceTo(e) < 9 && mob.hasLineOfSight(e),
                this::beginLunge, this::glintTelegraph, this::fireLunge);
        Move slowGuard = big("guard", 220, 0, 0, e -> true,
                NONE, QUIET, e -> startGuard());
        Move slowLunge = big("lunge", 160, 16, 24,
                e -> mob.distanceTo(e) < 9 && mob.hasLineOfSight(e),
                this::beginLunge, this::glintTelegraph, this::fireLunge);
        // Takes its condition from dart.ready(), and fastEmp below does the same with emp, instead
        // of repeating the lambdas.
        Move fastDart = big("dart", 180, 16, 6, dart.ready(), NONE, this::glintTelegraph, this::fireDart);
        Move fastEmp = big("emp", 225, 30, 6, emp.ready(), this::beginArea, this::empTelegraph, this::fireEmp);

        // The whistle comes first in the duel list and the grapple appears in all three lists.
        duel = List.of(whistle, grapple, guard, lunge, dart, emp);
        dirty = List.of(grapple, pistol, adhesive, slowGuard, slowLunge, fastDart, fastEmp);
        secondWind = List.of(grapple, fastGuard, fastLunge);
        // Restore both flags so a reloaded Zemo keeps his phase 1 moveset and cannot whistle
        // twice; getBoolean yields false when the key is absent.
        honest = mob.getPersistentData().getBoolean("integrated_superheroes_zemo_honest");
        whistled = mob.getPersistentData().getBoolean("integrated_superheroes_zemo_whistled");
    }

    @Override
    protected void initEquipment() {
        // HeroFx.item is given a diamond sword to use in place of the named item.
        ItemStack blade = new ItemStack(HeroFx.item("antarchy:ultimate_sword", Items.DIAMOND_SWORD));
        // If the enchantment registry or Sharpness holder lookup throws, the exception is
        // swallowed and the sword is equipped unenchanted.
        try {
            blade.enchant(mob.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                    .getHolderOrThrow(Enchantments.SHARPNESS), 5);
        } catch (RuntimeException ignored) {
        }
        mob.setItemSlot(EquipmentSlot.MAINHAND, blade);
        // A drop chance above 1 makes the random drop roll always pass for the blade.
        mob.setDropChance(EquipmentSlot.MAINHAND, 2f);
        // Empty off hand in the duel; onPhaseStart puts a gun here only for the dirty phase.
        mob.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        mob.setDropChance(EquipmentSlot.OFFHAND, 0f);
    }

    /**
     * One threshold, so there are two phases, 0 and 1, split at half health.
     */
    @Override protected float[] thresholds() { return new float[]{0.5f}; }
    @Override protected List<Move> moves() { return phase == 0 ? duel : honest ? secondWind : dirty; }
    @Override protected String key() { return "zemo"; }
    @Override protected ChatFormatting color() { return ChatFormatting.DARK_PURPLE; }
    @Override protected double chaseSpeed() { return 1.15; }
    @Override protected int meleeCooldown() { return 22; }

    @Override
    protected void onEngage(ServerLevel level, LivingEntity target) {
        title("engage");
        Loadout.Kind kind = Loadout.kind(target);
        // A loadout that is neither serum nor suit gets the honest line.
        say(kind == Loadout.Kind.SERUM ? "activate_serum"
                : kind == Loadout.Kind.SUIT ? "activate_suit" : "activate_honest");
    }

    private void startGuard() {
        // A blinded Zemo cannot raise his guard, and guarding() also stops counting it while
        // blinded.
        if (blinded()) return;
        long now = mob.level().getGameTime();
        // Example: at game time 1000 in the dirty phase with random 7, guardUntil becomes 1067; in
        // honest phase 1 it is 1040.
        guardUntil = now + (phase == 1 && honest ? GUARD_TICKS_HONEST : GUARD_TICKS + random.nextInt(20));
        VillainFx.sound(mob, SoundEvents.ARMOR_EQUIP_IRON.value(), 1f, 0.7f);
    }

    private boolean guarding() {
        return mob.level().getGameTime() < guardUntil && !blinded();
    }

    @Override
    protected boolean stanceTick(ServerLevel level, long now, LivingEntity target) {
        // An active dash claims the stance so that passiveTick alone steers it.
        if (lungeTicks > 0) return true;
        if (guarding()) {
            mob.getNavigation().stop();
            mob.getLookControl().setLookAt(target, 40f, 40f);
            // Glints every 4 ticks and chimes every 20 while the guard holds, giving a visible and
            // audible cue.
            if (now % 4 == 0) VillainFx.glint(level, mob);
            if (now % 20 == 0) VillainFx.sound(mob, SoundEvents.NOTE_BLOCK_CHIME.value(), 0.4f, 1.6f);
            return true;
        }
        return false;
    }

    @Override
    public boolean incoming(LivingIncomingDamageEvent event) {
        // The base class decides first; when it returns true, the guard logic is skipped.
        if (super.incoming(event)) return true;
        if (finishing || dying || !guarding()) return false;
        DamageSource source = event.getSource();
        Entity attacker = source.getEntity();
        // Damage with no attacker entity never meets the guard.
        if (attacker == null) return false;
        ServerLevel level = level();
        // inFront with 70.0 sets the guard arc; outside it the stance ends and Zemo is staggered,
        // and the hit lands normally.
        if (!inFront(attacker, 70.0)) {
            // Hits from outside the guard arc break the stance and stagger him.
            guardUntil = 0L;
            stagger(level);
            return false;
        }
        // A hit whose direct entity is the attacker counts as melee: Zemo ripostes and the method
        // returns true.
        if (source.getDirectEntity() == attacker && attacker instanceof LivingEntity living) {
            riposte(level, living);
            return true;
        }
        // Indirect hits from the front go through at a quarter of their damage.
        event.setAmount(event.getAmount() * 0.25f);
        VillainFx.sound(mob, SoundEvents.ANVIL_LAND, 0.4f, 1.9f);
        return false;
    }

    private void riposte(ServerLevel level, LivingEntity attacker) {
        VillainFx.sound(mob, SoundEvents.ANVIL_LAND, 0.7f, 1.6f);
        level.sendParticles(ParticleTypes.CRIT, mob.getX(), mob.getY(1.0), mob.getZ(), 10, 0.3, 0.3, 0.3, 0.2);
        mob.getLookControl().setLookAt(attacker);
        mob.swing(InteractionHand.MAIN_HAND);
        // The swing and effects play on allies too, but only non-friendly attackers are struck and
        // slowed (Slowness II for 30 ticks).
        if (!friendly(attacker)) {
            mob.doHurtTarget(attacker);
            attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 1));
        }
        // Players hear the parry taunt about one time in three.
        if (attacker instanceof ServerPlayer player && random.nextInt(3) == 0) {
            VillainFx.line(player, "integrated_superheroes.villains.zemo.line.parry", ChatFormatting.DARK_PURPLE);
        }
    }

    private void glintTelegraph(LivingEntity target, int remaining) {
        if (remaining % 2 == 0) VillainFx.glint(level(), mob);
        // The bell goes only to a player target and only on the first telegraph tick, when
        // remaining still equals the windup length.
        if (current != null && remaining == current.windup() && target instanceof ServerPlayer player) {
            VillainFx.soundTo(player, SoundEvents.NOTE_BLOCK_BELL.value(), 0.8f, 1.8f);
        }
    }

    private void beginLunge(LivingEntity target) {
        lungeCount++;
        // The third, sixth, ninth and later multiples of three become feints.
        feint = lungeCount % 3 == 0;
        // The height difference is dropped so the dash stays flat.
        Vec3 direction = target.position().subtract(mob.position()).multiply(1, 0, 1);
        // When the target is almost straight above or below, the flattened vector is near zero and
        // cannot be normalized, so his look direction is used.
        lungeDirection = direction.lengthSqr() < 1.0e-4 ? mob.getLookAngle() : direction.normalize();
    }

    private void fireLunge(LivingEntity target) {
        if (feint) {
            // Every third lunge is a feint: no dash, no recovery, straight into guard.
            feint = false;
            // Clearing followUp here stops a chained lunge that turns out to be a feint from
            // leaving the flag set for the next real lunge.
            followUp = false;
            // recoveryLeft = 0 removes the usual recovery, so the guard follows at once.
            recoveryLeft = 0;
            startGuard();
            return;
        }
        // Start each dash with an empty hit set.
        lungeHits.clear();
        lungeTicks = 8;
        // The small 0.12 lift helps the dash clear small steps at the start.
        mob.setDeltaMovement(lungeDirection.x * LUNGE_SPEED, 0.12, lungeDirection.z * LUNGE_SPEED);
        // hurtMarked makes the server send the new velocity to clients.
        mob.hurtMarked = true;
        VillainFx.sound(mob, SoundEvents.PLAYER_ATTACK_SWEEP, 1f, 0.8f);
        // Only honest phase 1 chains lunges: the first sets pendingChain and the chained one
        // clears followUp.
        if (phase == 1 && honest) {
            if (followUp) {
                // This was the chained follow-up; don't chain again.
                followUp = false;
            } else {
                pendingChain = true;
            }
        }
    }

    @Override
    protected void passiveTick(ServerLevel level, long now) {
        if (lungeTicks > 0) {
            lungeTicks--;
            // Each dash tick reapplies a horizontal speed of 1.1 along the locked direction and
            // keeps the current vertical motion.
            mob.setDeltaMovement(lungeDirection.x * 1.1,
                    mob.getDeltaMovement().y, lungeDirection.z * 1.1);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    mob.getX(), mob.getY(1.0), mob.getZ(), 1, 0, 0, 0, 0);
            // The area moves with Zemo, so anyone he passes during the eight ticks is caught.
            for (LivingEntity victim : VillainWorld.victims(level, mob.position(), LUNGE_WIDTH, LUNGE_LENGTH,
                    e -> e != mob && !friendly(e))) {
                // add returns false for a UUID already hit, which limits each victim to one strike
                // per dash.
                if (lungeHits.add(victim.getUUID())) {
                    mob.swing(InteractionHand.MAIN_HAND);
                    mob.doHurtTarget(victim);
                }
            }
            // The chain is queued only when the dash finishes and a target exists.
            if (lungeTicks == 0 && pendingChain && target != null) {
                pendingChain = false;
                // Six ticks later the queued lunge is forced, but only if Zemo is alive, still has
                // a target, has no move running and is not dying.
                VillainWorld.later(level, 6, () -> {
                    if (mob.isAlive() && target != null && current == null && !dying) {
                        followUp = true;
                        force("lunge", target);
                    }
                });
            }
        }
        // A stuck target makes the lunge ready right away.
        if (target != null && VillainWorld.stuck(target) && current == null && lungeTicks == 0
                && now % 10 == 0 && readyAt.getOrDefault("lunge", 0L) > now + 20) {
            // Example: at now 200 with the lunge ready at 300, 300 > 220 so it becomes ready at
            // 200; a missing entry defaults to 0 and is left alone.
            readyAt.put("lunge", now);
        }
    }

    private void fireDart(LivingEntity target) {
        // A Snowball carries the dart, showing the syringe item when Scorched Guns is present and
        // an arrow otherwise.
        Snowball dart = new Snowball(level(), mob);
        dart.setItem(new ItemStack(HeroFx.item(ModCompat.SCORCHED_GUNS ? "scguns:syringe" : "minecraft:arrow")));
        // No gravity keeps the dart straight along its aim.
        dart.setNoGravity(true);
        // Tags the projectile as Zemo's dart.
        dart.addTag("integrated_superheroes_zemo_dart");
        Vec3 aim = target.getEyePosition().subtract(dart.position()).normalize();
        // Aims from the dart's spawn point to the target's eyes at 1.9 blocks per tick.
        dart.setDeltaMovement(aim.scale(1.9));
        level().addFreshEntity(dart);
        mob.swing(InteractionHand.OFF_HAND);
        VillainFx.sound(mob, SoundEvents.ARROW_SHOOT, 0.8f, 1.6f);
    }

    static void dartHit(ServerLevel level, Projectile dart, LivingEntity victim) {
        Entity owner = dart.getOwner();
        // Damage is credited to the dart's owner when it is a living entity, otherwise a generic
        // source is used.
        victim.hurt(owner instanceof LivingEntity living
                ? level.damageSources().mobProjectile(dart, living)
                : level.damageSources().generic(), DART_DAMAGE);
        if (victim instanceof ServerPlayer player) {
            // Only players are suppressed, for 120 ticks, and get the line and sound.
            VillainWorld.suppress(player, 120);
            VillainFx.line(player, "integrated_superheroes.villains.zemo.line.dart_hit", ChatFormatting.DARK_PURPLE);
            VillainFx.soundTo(player, SoundEvents.BEACON_DEACTIVATE, 0.8f, 1.4f);
        }
    }

    private void beginArea(LivingEntity target) {
        // The blast spot is fixed at windup, so moving away during the telegraph escapes it.
        lockedSpot = target.position();
        lob(lockedSpot, "minecraft:redstone_torch");
    }

    private void empTelegraph(LivingEntity target, int remaining) {
        // Skips drawing without a locked spot.
        if (lockedSpot == null) return;
        if (remaining % 2 == 0) VillainFx.ring(level(), lockedSpot, 4, VillainFx.CYAN);
        if (remaining % 8 == 0) {
            level().sendParticles(ParticleTypes.ELECTRIC_SPARK, lockedSpot.x, lockedSpot.y + 0.3, lockedSpot.z,
                    6, 0.4, 0.2, 0.4, 0.1);
            VillainFx.sound(level(), lockedSpot, SoundEvents.BEACON_AMBIENT, 1f, 2f);
        }
    }

    /**
     * Fires at lockedSpot and does nothing if no spot was locked.
     */
    private void fireEmp(LivingEntity target) {
        if (lockedSpot == null) return;
        ServerLevel level = level();
        VillainFx.sparks(level, lockedSpot.add(0, 0.5, 0), 60);
        level.sendParticles(ParticleTypes.FLASH, lockedSpot.x, lockedSpot.y + 0.5, lockedSpot.z, 1, 0, 0, 0, 0);
        VillainFx.sound(level, lockedSpot, SoundEvents.BEACON_DEACTIVATE, 1.5f, 0.6f);
        for (LivingEntity victim : VillainWorld.victims(level, lockedSpot, 4, 6, e -> !friendly(e))) {
            // Victims in the area without a suit take no effect from the EMP.
            if (Loadout.suit(victim)) {
                Loadout.drainSuit(victim, EMP_DRAIN);
                if (victim instanceof ServerPlayer player) {
                    // Suit-wearing players are also grounded for 80 ticks.
                    VillainWorld.ground(player, 80);
                    VillainFx.line(player, "integrated_superheroes.villains.zemo.line.emp_hit", ChatFormatting.DARK_PURPLE);
                }
            }
        }
    }

    private void fireWhistle(LivingEntity target) {
        whistled = true;
        // Persisted at once, matching the constructor's restore, so the one-time whistle holds
        // across reloads.
        mob.getPersistentData().putBoolean("integrated_superheroes_zemo_whistled", true);
        say("whistle");
        VillainFx.sound(mob, SoundEvents.NOTE_BLOCK_FLUTE.value(), 2f, 1.8f);
        // Calls HydraSquad.reinforce with a count of 2 around the target.
        HydraSquad.reinforce(level(), mob, 2, target, null);
    }

    private void fireGrapple(LivingEntity target) {
        // Sight is checked again because it may be lost during the windup.
        if (!mob.hasLineOfSight(target)) return;
        VillainFx.lineBetween(level(), mob.getEyePosition(), target.getEyePosition(), VillainFx.WHITE);
        VillainFx.sound(mob, SoundEvents.FISHING_BOBBER_RETRIEVE, 1.2f, 0.8f);
        Vec3 pull = mob.position().subtract(target.position());
        // Pull speed grows with distance and is capped: 10 blocks gives 0.4 + 1.2 = 1.6, 20 blocks
        // would give 2.8 and is capped at 2.2, plus 0.45 upward.
        Vec3 velocity = pull.normalize().scale(Math.min(2.2, 0.4 + pull.length() * 0.12)).add(0, 0.45, 0);
        target.setDeltaMovement(velocity);
        target.hurtMarked = true;
        hit(target, 6);
        // The lunge comes ready shortly after the pull.
        readyAt.put("lunge", mob.level().getGameTime() + 12);
        // Resets the unreachable counter that the grapple's condition depends on.
        unreachableTicks = 0;
    }

    private void gunTelegraph(LivingEntity target, int remaining) {
        // The aim tracks the target until the last five ticks, then holds still.
        if (remaining > 5 || lockedSpot == null) {
            // Aims at 60 percent of the target's height, and also re-aims when no spot is locked,
            // such as after a shot cleared it.
            lockedSpot = target.position().add(0, target.getBbHeight() * 0.6, 0);
        }
        VillainFx.lineBetween(level(), mob.getEyePosition(), lockedSpot,
                remaining > 5 ? VillainFx.PURPLE : VillainFx.RED);
    }

    private void firePistol(LivingEntity target) {
        ItemStack gun = mob.getItemBySlot(EquipmentSlot.OFFHAND);
        // Without an off-hand gun (the honest and duel phases) or a locked aim, nothing fires.
        if (gun.isEmpty() || lockedSpot == null) return;
        // Passes the gun, the locked aim point and 1.0f to VillainArms.shoot.
        VillainArms.shoot(mob, gun, lockedSpot, 1.0f);
        mob.swing(InteractionHand.OFF_HAND);
        // Clearing the aim makes the next telegraph start tracking again.
        lockedSpot = null;
    }

    private void beginAdhesive(LivingEntity target) {
        lockedSpot = target.position();
        lob(lockedSpot, "minecraft:slime_ball");
    }

    private void adhesiveTelegraph(LivingEntity target, int remaining) {
        if (lockedSpot != null && remaining % 2 == 0) {
            VillainFx.ring(level(), lockedSpot, 1.5, new Vector3f(0.4f, 0.9f, 0.3f));
        }
    }

    private void fireAdhesive(LivingEntity target) {
        if (lockedSpot == null) return;
        // The spot is copied so that later moves overwriting lockedSpot do not move the trap.
        Vec3 spot = lockedSpot;
        VillainFx.sound(level(), spot, SoundEvents.SLIME_SQUISH, 1.2f, 0.6f);
        // The trap lasts 120 ticks from firing.
        long end = mob.level().getGameTime() + 120;
        VillainWorld.hazard(level(), (level, now) -> {
            // Returns false once the end time is reached and true otherwise.
            if (now >= end) return false;
            if (now % 5 == 0) {
                level.sendParticles(ParticleTypes.ITEM_SLIME, spot.x, spot.y + 0.1, spot.z,
                        6, 0.9, 0.05, 0.9, 0);
                for (LivingEntity victim : VillainWorld.victims(level, spot, 1.6, 1.5,
                        e -> !Villains.isVillainSide(e))) {
                    // A 20 tick stick is reapplied every 5 ticks, so it holds while a victim stays
                    // in the area and ends shortly after leaving.
                    VillainWorld.stick(victim, 20);
                }
            }
            return true;
        });
    }

    @Override
    protected void onTransition(ServerLevel level, int newPhase) {
        // He only fights fair if every nearby player has an honest loadout.
        honest = true;
        for (ServerPlayer player : VillainFx.near(level, mob.position(), 32)) {
            if (Loadout.kind(player) != Loadout.Kind.HONEST) honest = false;
        }
        // Persisted so moves() picks the same list after a reload.
        mob.getPersistentData().putBoolean("integrated_superheroes_zemo_honest", honest);
        // Drop any guard so it does not carry into the new phase.
        guardUntil = 0L;
        VillainFx.smoke(level, mob.position(), 5);
        VillainFx.sound(mob, SoundEvents.FIRE_EXTINGUISH, 1.5f, 0.6f);
        title(honest ? "honest" : "dirty");
        say(honest ? "smoke_honest" : "smoke");
    }

    @Override
    protected void transitionTick(ServerLevel level, int remaining) {
        if (remaining % 5 == 0) VillainFx.smoke(level, mob.position(), 4);
        // The teleport happens once, at 25 ticks remaining, and only with an anchor; if groundSpot
        // finds no spot he stays put.
        if (remaining == 25 && anchor != null) {
            // Mid-transition he vanishes in the smoke and reappears elsewhere near the anchor.
            Vec3 spot = groundSpot(anchor, 7, 12);
            if (spot != null) {
                mob.teleportTo(spot.x, spot.y, spot.z);
                VillainFx.smoke(level, spot, 3);
            }
        }
    }

    @Override
    protected void onPhaseStart(ServerLevel level, int newPhase) {
        if (!honest) {
            // Scorched Guns pistol when present, otherwise a crossbow; drop chance 0 keeps it from
            // dropping on death.
            ItemStack pistol = new ItemStack(HeroFx.item(
                    ModCompat.SCORCHED_GUNS ? "scguns:defender_pistol" : "minecraft:crossbow"));
            mob.setItemSlot(EquipmentSlot.OFFHAND, pistol);
            mob.setDropChance(EquipmentSlot.OFFHAND, 0f);
        } else {
            mob.swing(InteractionHand.MAIN_HAND);
            VillainFx.sound(mob, SoundEvents.ARMOR_EQUIP_IRON.value(), 1f, 1.2f);
        }
    }

    @Override
    protected void onStagger(ServerLevel level) {
        // A stagger ends both the guard and any dash in progress.
        guardUntil = 0L;
        lungeTicks = 0;
    }

    @Override
    protected void onDeathStart(ServerLevel level) {
        guardUntil = 0L;
        lungeTicks = 0;
        // Clears all lunge chaining state; the scheduled follow-up also checks dying before it
        // fires.
        pendingChain = false;
        followUp = false;
        feint = false;
        say("death");
        VillainFx.smoke(level, mob.position(), 3);
    }

    @Override
    protected void deathTick(ServerLevel level, int remaining) {
        if (remaining % 6 == 0) VillainFx.smoke(level, mob.position(), 2.5);
    }

    @Override
    protected void onFinished(ServerLevel level) {
        VillainFx.smoke(level, mob.position(), 6);
        // Zemo is made invisible when the finishing sequence ends.
        mob.setInvisible(true);
    }

    @Override
    public void onKilled(ServerLevel level, DamageSource source) {
        // Award nearby players, then give each one who hasn't had it yet the Red Book.
        Villains.awardNear(level, mob.position(), "villains/baron_zemo");
        for (ServerPlayer player : VillainFx.near(level, mob.position(), 48)) {
            // getCompound gives a new empty tag when the key is missing, so the tag is put back
            // after writing or the flag would be lost.
            CompoundTag data = player.getPersistentData().getCompound("PlayerPersisted");
            // Players already flagged are skipped, so each player gets at most one book.
            if (data.getBoolean(RED_BOOK_GIVEN)) continue;
            data.putBoolean(RED_BOOK_GIVEN, true);
            player.getPersistentData().put("PlayerPersisted", data);
            ItemStack book = RedBook.create();
            // When the inventory is full, the book is dropped at the player instead.
            if (!player.getInventory().add(book)) player.drop(book, false);
            VillainFx.line(player, "integrated_superheroes.villains.red_book.received", ChatFormatting.DARK_RED);
        }
    }
}
