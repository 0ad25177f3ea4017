package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.hero.HeroFx;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.tintankgames.marvel.sounds.MarvelSoundEvents;
import net.tintankgames.marvel.world.entity.HydraAgent;
import net.tintankgames.marvel.world.entity.projectile.ThrownVibraniumShield;

/**
 * Winter Soldier boss brain.
 * Phase 0 (mission): knife combo, sniper and launcher.
 * Phase 1 (arm, <=60% HP): adds the metal-arm grab and the slam, with Hydra snipers as cover.
 * Phase 2 (comply, <=25% HP): knife only, faster, with vanish, combo and slam.
 *
 * Between moves he swaps weapons (a 20-tick swap): knife up close, sniper at range with sight,
 * launcher when the target is out of sight or under cover fire.
 *
 * A Red Book reader can turn him into an ally: he then hunts hostile and villain-side mobs
 * near the reader, and once the configured time is up or no villain-side mob has been seen
 * for a while, he drops his kit, walks away from the reader and vanishes.
 */
public final class WinterSoldierBrain extends VillainBrain {

    private static final ResourceLocation RAGE_SPEED =
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "winter_soldier_comply");

    private static final String KNIFE = "marvel:winter_soldier_knife";
    // The long rifle fires spears when the gun mod is present, an ordinary crossbow otherwise.
    private static final String SNIPER = ModCompat.SCORCHED_GUNS ? "scguns:iron_spear" : "minecraft:crossbow";
    // Without Scorched Guns the launcher stand-in is TNT, thrown as a grenade.
    private static final String LAUNCHER = ModCompat.SCORCHED_GUNS ? "scguns:blooper" : "minecraft:tnt";

    private static final String KEY_ALLY = "integrated_superheroes_ws_ally";
    private static final String KEY_ALLY_UNTIL = "integrated_superheroes_ws_ally_until";
    static final String KEY_FREED = "integrated_superheroes_ws_freed";

    private final List<VillainBrain.Move> mission;
    private final List<VillainBrain.Move> arm;
    private final List<VillainBrain.Move> comply;

    private final Set<UUID> hesitated = new HashSet<>();
    private int bootLeft, swapLeft;
    private String swapTo;          // the weapon the current swap leads to
    private int comboLeft, comboTimer, comboIndex;
    private long blockUntil, blockReady, coverUntil, vanishBlockedUntil;
    private boolean vanished;

    // ---- ally state ----
    private UUID allyOwner;
    private long allyUntil, lastHydraSeen;
    private int leaving;   // countdown before vanishing

    public WinterSoldierBrain(PathfinderMob mob) {
        super(mob, VillainConfig.WINTER_SOLDIER);
        Move combo = big("combo", 100, 12, 0,
                t -> holding(KNIFE) && mob.distanceTo(t) < 4.5,
                this::beginCombo, this::glint, this::fireCombo);
        Move sniper = big("sniper", 120, 24, 10, t ->
                        holding(SNIPER) && mob.hasLineOfSight(t) && (mob.distanceTo(t) >= 6 || unreachable()),
                NONE, this::gunTelegraph, this::fireSniper);
        Move launcher = big("launcher", 180, 20, 10, t ->
                        holding(LAUNCHER) && mob.distanceTo(t) < 28,
                this::lock, this::launcherTelegraph, this::fireLauncher);
        Move grab = big("grab", 200, 20, 16, t ->
                        mob.distanceTo(t) < 5 && mob.hasLineOfSight(t),
                NONE, this::grabTelegraph, this::fireGrab);
        // Registered under the same "grab" id as the normal grab. The longer range is for a target
        // he can't path to.
        Move reach = priority("grab", 200, 20, 16, t ->
                        unreachable() && mob.distanceTo(t) < 8 && mob.hasLineOfSight(t),
                NONE, this::grabTelegraph, this::fireGrab);
        Move slam = big("slam", 160, 20, 14, t -> mob.distanceTo(t) < 5,
                NONE, this::slamTelegraph, this::fireSlam);
        Move vanish = big("vanish", 240, 30, 0,
                t -> !blinded() && mob.level().getGameTime() >= vanishBlockedUntil,
                this::beginVanish, this::vanishTelegraph, this::fireVanish);
        mission = List.of(combo, sniper, launcher);
        arm = List.of(reach, combo, sniper, launcher, grab, slam);
        // Last phase: knife only, so no gun moves.
        comply = List.of(reach, combo, vanish, slam);

        // Ally state is kept in the mob's persistent data.
        var tag = mob.getPersistentData();
        // Only the owner and the end time are restored. The ally countdown goes on from the stored
        // game time; the quiet spell counts from the load.
        if (tag.hasUUID(KEY_ALLY)) {
            allyOwner = tag.getUUID(KEY_ALLY);
            allyUntil = tag.getLong(KEY_ALLY_UNTIL);
            lastHydraSeen = mob.level().getGameTime();
        }
    }

    @Override protected void initEquipment() {
        mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(HeroFx.item(KNIFE)));
        mob.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        mob.setDropChance(EquipmentSlot.MAINHAND, 0f);
        mob.setDropChance(EquipmentSlot.OFFHAND, 0f);
        setBase(Attributes.ATTACK_DAMAGE, 6);
    }

    /**
     * Fractions of max health: phase 1 starts at 60% and phase 2 at 25%.
     */
    @Override protected float[] thresholds() { return new float[]{0.60f, 0.25f}; }
    @Override protected List<VillainBrain.Move> moves() { return phase == 0 ? mission : (phase == 1 ? arm : comply); }
    @Override protected String key() { return "winter_soldier"; }
    @Override protected ChatFormatting color() { return ChatFormatting.WHITE; }
    @Override protected double engageRange() { return 6; }
    @Override protected double chaseSpeed() { return phase >= 2 ? 1.35 : 1.15; }

    // ---- ally / red book accessors ----

    public boolean ally() { return allyOwner != null; }
    @Override protected boolean bypassPipeline() { return ally(); }

    /**
     * Whether the Red Book can reach him: engaged and at low health (<=25%)
     * or staggered, never while allied or dying.
     */
    public boolean readable() {
        // Readable at 25% health or less, or while staggered, but only while engaged and neither
        // allied nor dying.
        return !ally() && !dying && engaged
                && (mob.getHealth() <= mob.getMaxHealth() * 0.25f || staggered());
    }

    private boolean holding(String id) { return mob.getMainHandItem().is(HeroFx.item(id)); }

    // ---- tick ----

    @Override public void tick() {
        if (ally()) { allyTick(level()); return; }
        super.tick();
    }

    @Override protected void dormantTick(ServerLevel level) {
        // Snowflakes every 8 ticks while dormant.
        if (mob.tickCount % 8 == 0) level.sendParticles(ParticleTypes.SNOWFLAKE,
                mob.getX(), mob.getY(1.0), mob.getZ(), 4, 0.4, 0.8, 0.4, 0);
    }

    @Override protected void onEngage(ServerLevel level, LivingEntity target) {
        VillainFx.sound(mob, MarvelSoundEvents.WINTER_SOLDIER_TARGET.get(), 2.5f, 1f);
        level.sendParticles(ParticleTypes.SNOWFLAKE, mob.getX(), mob.getY(1.0), mob.getZ(), 60, 0.6, 1.0, 0.6, 0.05);
        level.sendParticles(ParticleTypes.CLOUD, mob.getX(), mob.getY(0.5), mob.getZ(), 20, 0.5, 0.5, 0.5, 0.02);
        // 30 ticks of standing boot-up.
        bootLeft = alarmed ? 0 : 30;   // already alarmed: boot-up skipped
        title("engage");
        say(Loadout.superSoldier(target) ? "recognize" : "engage");
    }

    /**
     * Boot-up, the knife combo, weapon swaps and the block stance take over the tick;
     * otherwise he switches to the weapon desiredWeapon picks.
     */
    @Override protected boolean stanceTick(ServerLevel level, long now, LivingEntity t) {
        // Boot-up comes first, so nothing else, including the combo and swaps, runs during it.
        if (bootLeft > 0) {
            bootLeft--;
            if (bootLeft % 5 == 0) level.sendParticles(ParticleTypes.SNOWFLAKE,
                    mob.getX(), mob.getY(1.0), mob.getZ(), 6, 0.4, 0.8, 0.4, 0.0);
            return true;
        }
        if (comboLeft > 0) { comboTick(level, t); return true; }
        if (swapLeft > 0) {                          // mid-swap: stands still
            mob.getNavigation().stop();
            // The new weapon goes into his hand only when the 20-tick swap finishes. Transitions
            // and death clear swapLeft, which drops the pending swap.
            if (--swapLeft == 0 && swapTo != null) {
                mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(HeroFx.item(swapTo)));
                swapTo = null;
            }
            return true;
        }
        String desired = desiredWeapon(t, now);
        // Any mismatch starts a 20-tick swap during which he stands still.
        if (!holding(desired)) {
            swapTo = desired;
            swapLeft = 20;
            mob.getNavigation().stop();
            VillainFx.sound(mob, SoundEvents.ARMOR_EQUIP_CHAIN.value(), 1f, 0.8f);
            return true;
        }
        if (now < blockUntil) {                      // block stance
            mob.getNavigation().stop();
            mob.getLookControl().setLookAt(t, 40, 40);
            if (now % 4 == 0) VillainFx.sparks(level,
                    mob.position().add(mob.getLookAngle().scale(0.5)).add(0, 1.2, 0), 2);
            return true;
        }
        // With a gun at range he holds still and aims.
        if (!holding(KNIFE) && mob.distanceTo(t) > 6) {
            mob.getNavigation().stop();
            mob.getLookControl().setLookAt(t, 30, 30);
            return false;
        }
        return false;
    }

    private String desiredWeapon(LivingEntity t, long now) {
        if (phase >= 2) return KNIFE;                // last phase: knife only
        double distance = mob.distanceTo(t);
        boolean sight = mob.hasLineOfSight(t);
        // Cover fire and phasing are checked before distance, so they win even at knife range.
        if (now < coverUntil) return LAUNCHER;       // suppressing fire while the squad arrives
        if (Loadout.phasing(t)) return LAUNCHER;     // a phasing target can't be cut
        if (distance < 6) return KNIFE;              // close quarters is his specialty
        if (distance > 12 && sight) return SNIPER;
        if (!sight) return LAUNCHER;                 // arcs over cover
        // Between 6 and 12 blocks with sight, he keeps whichever of knife or sniper he already
        // holds, so drifting around in that band doesn't keep starting swaps. From the launcher he
        // goes back to the knife.
        return holding(KNIFE) ? KNIFE : (holding(SNIPER) ? SNIPER : KNIFE);
    }

    @Override protected void basicTick(ServerLevel level, LivingEntity t) {
        if (!holding(KNIFE)) {
            mob.getNavigation().stop();              // hold the aim while holding a gun
            mob.getLookControl().setLookAt(t, 30, 30);
            return;
        }
        super.basicTick(level, t);
    }

    private void glint(LivingEntity t, int left) {
        if (left % 2 == 0) VillainFx.glint(level(), mob);
        if (current != null && left == current.windup() && t instanceof ServerPlayer p) {
            VillainFx.soundTo(p, SoundEvents.NOTE_BLOCK_BELL.value(), 0.8f, 2f);   // warning cue
        }
    }

    // ---- combo: three or four knife strikes, lunging on the last ----

    private void beginCombo(LivingEntity t) {
        if (Loadout.superSoldier(t) && hesitated.add(t.getUUID())) {
            // The windup grows by 14 ticks the first time he faces each super soldier. The set is
            // never cleared, so each one gets this only once for the life of this brain.
            windupLeft += 14;   // hesitates once against each super soldier
            say("hesitate");
        }
    }

    private void fireCombo(LivingEntity t) {
        comboLeft = phase >= 2 ? 4 : 3;
        comboIndex = 0;
        comboTimer = 0;
    }

    private void comboTick(ServerLevel level, LivingEntity t) {
        mob.getLookControl().setLookAt(t, 40, 40);
        if (mob.distanceTo(t) > 2.5) mob.getNavigation().moveTo(t, 1.5);
        else mob.getNavigation().stop();
        // The timer is post-decremented and reset to 6, so strikes land 7 ticks apart. The first
        // strike lands on the first combo tick, because fireCombo zeroes the timer.
        if (comboTimer-- > 0) return;
        comboTimer = 6;
        boolean last = comboLeft == 1;
        if (last) {                                  // lunge into the finisher
            Vec3 lunge = t.position().subtract(mob.position()).multiply(1, 0, 1);
            // Skips the lunge when he is on top of the target, where there is no direction to
            // normalize.
            if (lunge.lengthSqr() > 1e-4) {
                lunge = lunge.normalize().scale(0.9);
                mob.setDeltaMovement(lunge.x, 0.1, lunge.z);
                mob.hurtMarked = true;
            }
        }
        mob.swing(comboIndex % 2 == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        VillainFx.sound(mob, SoundEvents.PLAYER_ATTACK_SWEEP, 0.8f, 1.3f + comboIndex * 0.1f);
        // He closes to 2.5 blocks but each strike only lands within 3.3, so a target that backs
        // off can slip single strikes.
        if (mob.distanceTo(t) < 3.3) hit(t, 10);
        comboIndex++;
        // Finishing the combo leaves him open for 30 ticks, or 20 in the last phase.
        if (--comboLeft == 0) {                      // open for a counter after the combo
            int open = phase >= 2 ? 20 : 30;
            recoveryLeft = open;
            openUntil = level.getGameTime() + open;
            level.sendParticles(ParticleTypes.SMOKE, mob.getX(), mob.getY(1.0), mob.getZ(), 6, 0.3, 0.3, 0.3, 0.01);
        }
    }

    // ---- sniper: steady the rifle, squeeze ----

    private void gunTelegraph(LivingEntity t, int left) {
        // The aim follows the target until the last 5 ticks, then freezes and the line turns red.
        // This leaves a short window to step off the locked spot.
        if (left > 5 || lockedSpot == null) lockedSpot = t.position().add(0, t.getBbHeight() * 0.6, 0);
        VillainFx.lineBetween(level(), mob.getEyePosition(), lockedSpot, left > 5 ? VillainFx.WHITE : VillainFx.RED);
    }

    private void fireSniper(LivingEntity t) {
        shoot(mob.getMainHandItem(), lockedSpot);
        lockedSpot = null;
    }

    // ---- launcher: lock the spot, fire ----

    private void lock(LivingEntity t) { lockedSpot = t.position(); }

    private void launcherTelegraph(LivingEntity t, int left) {
        if (lockedSpot == null) return;
        if (left % 2 == 0) VillainFx.ring(level(), lockedSpot, 3, VillainFx.WHITE);
    }

    private void fireLauncher(LivingEntity t) {
        if (lockedSpot != null) {
            if (ModCompat.SCORCHED_GUNS) {
                shoot(mob.getMainHandItem(), lockedSpot.add(0, 0.3, 0));
            } else {
                // Without Scorched Guns he throws a grenade at the locked spot instead.
                VillainArms.grenade(level(), mob, lockedSpot,
                        false, 2.5f);
                mob.swing(InteractionHand.MAIN_HAND);
                VillainFx.sound(mob, SoundEvents.SNOWBALL_THROW, 1.0f, 0.5f);
            }
        }
        lockedSpot = null;
    }

    /** Fires the given gun at a point; does nothing for an empty stack or no point. */
    private void shoot(net.minecraft.world.item.ItemStack gun, Vec3 at) {
        if (gun.isEmpty() || at == null) return;
        VillainArms.shoot(mob, gun, at, 1.5f);
        mob.swing(InteractionHand.MAIN_HAND);
    }

    // ---- grab: metal-arm grab that flings the target ----

    private void grabTelegraph(LivingEntity t, int left) {
        if (left % 3 == 0) VillainFx.sparks(level(),
                mob.position().add(mob.getLookAngle().scale(0.4)).add(0, 1.3, 0), 4);
        if (left % 6 == 0) VillainFx.sound(mob, SoundEvents.GRINDSTONE_USE, 0.8f, 0.6f);
    }

    private void fireGrab(LivingEntity t) {
        // The grab is checked again on release because the target may have moved during the
        // windup. The reach is half a block beyond each trigger distance (8 and 5).
        double grabReach = unreachable() ? 8.5 : 5.5;   // longer reach against a target he can't path to
        if (mob.distanceTo(t) > grabReach || !mob.hasLineOfSight(t)) return;
        // A heavy target can't be thrown: the grab fails and he staggers.
        if (Loadout.heavy(t)) {
            say("heavy");
            stagger(level());
            return;
        }
        VillainFx.sound(mob, SoundEvents.IRON_GOLEM_ATTACK, 1.2f, 0.7f);
        // Flung away from him and up.
        Vec3 away = t.position().subtract(mob.position()).multiply(1, 0, 1);
        // Falls back to his look direction when the two share a spot, since there is no direction
        // between them.
        away = away.lengthSqr() < 1e-4 ? mob.getLookAngle() : away.normalize();
        hit(t, 8);
        // This is set rather than added, so any motion the target had is replaced by the fling.
        t.setDeltaMovement(away.x * 2.2, 1.05, away.z * 2.2);
        t.hurtMarked = true;
        unreachableTicks = 0;   // the throw resets the unreachable timer
    }

    // ---- slam: ground shockwave that launches nearby foes ----

    private void slamTelegraph(LivingEntity t, int left) {
        if (left % 2 == 0) VillainFx.ring(level(), mob.position(), 5, VillainFx.WHITE);
    }

    private void fireSlam(LivingEntity t) {
        ServerLevel level = level();
        mob.swing(InteractionHand.OFF_HAND);
        VillainFx.sound(mob, SoundEvents.GENERIC_EXPLODE.value(), 1f, 1.3f);
        level.sendParticles(ParticleTypes.EXPLOSION, mob.getX(), mob.getY() + 0.2, mob.getZ(),
                6, 2, 0.1, 2, 0);
        level.sendParticles(ParticleTypes.CLOUD, mob.getX(), mob.getY() + 0.2, mob.getZ(),
                30, 2.5, 0.1, 2.5, 0.05);
        HeroFx.shake(level, mob.position(), 14, 0.6f, 10);
        // Everyone not friendly in range takes 26 and gets an upward kick added to their motion.
        for (LivingEntity e : VillainWorld.victims(level, mob.position(), 5, 3, e -> !friendly(e))) {
            hit(e, 26);
            e.setDeltaMovement(e.getDeltaMovement().add(0, 0.8, 0));
            e.hurtMarked = true;
        }
    }

    // ---- vanish: smoke, circling footsteps, reappear behind the target ----

    private void beginVanish(LivingEntity t) {
        ServerLevel level = level();
        VillainFx.smoke(level, mob.position(), 3);
        VillainFx.sound(mob, SoundEvents.FIRE_EXTINGUISH, 1.2f, 0.8f);
        // If any nearby player has radar he glows instead of turning invisible.
        boolean radar = false;
        // One radar-equipped player within 32 blocks is enough to cancel the invisibility.
        for (ServerPlayer p : VillainFx.near(level, mob.position(), 32)) if (Loadout.radar(p)) radar = true;
        vanished = !radar;
        mob.setInvisible(vanished);
        if (radar) mob.setGlowingTag(true);
    }

    private void vanishTelegraph(LivingEntity t, int left) {
        if (left % 6 == 0) {   // footsteps circling before he rematerializes
            // Windup is 30 ticks, so the sound plays at left = 30, 24, ... 0, each time 2.1
            // radians further round a 3-block circle. For example, left 24 gives angle = 2.1.
            double angle = (30 - left) * 0.35;
            Vec3 near = t.position().add(Math.cos(angle) * 3, 0, Math.sin(angle) * 3);
            VillainFx.sound(level(), near, SoundEvents.ARMOR_EQUIP_LEATHER.value(), 0.6f, 0.7f);
        }
    }

    private void fireVanish(LivingEntity t) {
        ServerLevel level = level();
        // This is 2.5 blocks behind where the target faces, flattened to the horizontal.
        Vec3 behind = t.position().subtract(t.getLookAngle().multiply(1, 0, 1).normalize().scale(2.5));
        if (!mob.randomTeleport(behind.x, behind.y, behind.z, false)) {
            // The second teleport's result is ignored. If it also fails he stays where he
            // vanished, and is still made visible below.
            mob.randomTeleport(t.getX(), t.getY(), t.getZ(), false);   // no room behind: appear at the target
        }
        mob.setInvisible(false);
        mob.setGlowingTag(false);
        vanished = false;
        VillainFx.smoke(level, mob.position(), 1.5);
        mob.getLookControl().setLookAt(t);
        // Straight into the knife combo.
        readyAt.put("combo", 0L);
        force("combo", t);
    }

    // ---- incoming: reflexes vs ranged ----

    /**
     * Blocks ranged hits from the front while his block is up, and raises the block
     * against distant shooters. The thrown shield itself is handled by catchShield.
     */
    @Override public boolean incoming(LivingIncomingDamageEvent event) {
        if (super.incoming(event)) return true;
        if (finishing || dying) return false;
        ServerLevel level = level();
        long now = level.getGameTime();
        DamageSource source = event.getSource();
        Entity attacker = source.getEntity();
        Entity direct = source.getDirectEntity();
        // While blinded he can't vanish for a while.
        if (blinded()) vanishBlockedUntil = now + 100L;
        // A grab on a Magneto-equipped attacker fails: he staggers.
        if (current != null && "grab".equals(current.id()) && attacker instanceof LivingEntity m && Loadout.magneto(m)) {
            say("magneto");
            stagger(level);
            return false;
        }
        // Ranged means the damage came through a separate direct entity, such as a projectile.
        // Melee hits, where direct and attacker match, are never blocked here.
        boolean ranged = direct != null && direct != attacker;
        if (!ranged || staggered()) return false;
        // Blocks only within a 65-degree front cone while the block is up.
        if (now < blockUntil && inFront(direct, 65)) {
            VillainFx.sound(mob, SoundEvents.ANVIL_LAND, 0.6f, 1.8f);
            VillainFx.sparks(level, direct.position(), 10);
            return true;
        }
        // Raised only against shooters more than 6 blocks away and never mid-combo. It stays up
        // for 40 ticks, and the 140-tick ready time counts from the raise, so there are 100 ticks
        // with the block down before the next one.
        if (now >= blockReady && attacker != null && mob.distanceTo(attacker) > 6 && comboLeft == 0) {
            blockUntil = now + 40;
            blockReady = now + 140;
        }
        return false;
    }

    /**
     * A vibranium shield thrown at him from the front is caught, held in the off hand
     * and thrown back a second later at its owner (or his target).
     */
    boolean catchShield(ServerLevel level, ThrownVibraniumShield thrown) {
        if (ally() || dying || finishing || staggered()) return false;
        // Only shields coming in within a 75-degree front cone are caught.
        if (!inFront(thrown, 75)) return false;

        Entity owner = thrown.getOwner();
        // The stack is copied before discard so it survives the entity's removal. If the pickup
        // stack is empty, the weapon stack is used instead.
        ItemStack recovered = thrown.getPickupItemStackOrigin().copy();
        if (recovered.isEmpty()) recovered = thrown.getWeaponItem().copy();
        thrown.discard();

        VillainFx.sound(mob, MarvelSoundEvents.VIBRANIUM_SHIELD_CATCH.get(), 1.5f, 0.9f);
        say("catch");
        mob.setItemSlot(EquipmentSlot.OFFHAND, recovered.copy());
        mob.setDropChance(EquipmentSlot.OFFHAND, 0f);
        ItemStack backShield = recovered;
        UUID ownerId = owner == null ? null : owner.getUUID();
        VillainWorld.later(level, 20, () -> {
            mob.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            // The aim is picked when the throw happens, a second after the catch. If the owner has
            // died by then, his current target is used.
            Entity aim = owner != null && owner.isAlive() ? owner : target;
            ThrownVibraniumShield answer = new ThrownVibraniumShield(level, mob, backShield.copy());
            answer.setFromWinterSoldier(true);
            answer.setBaseDamage(8.0D);
            if (aim != null) {
                double dx = aim.getX() - mob.getX();
                double dy = aim.getY(0.5D) - answer.getY();
                double dz = aim.getZ() - mob.getZ();
                // This lifts the aim by 10% of the horizontal distance to make up for the drop.
                // For example, a target 20 blocks away gets 2 extra blocks of rise.
                double gravity = Math.sqrt(dx * dx + dz * dz) * 0.10D;
                answer.shoot(dx, dy + gravity, dz, 1.6f, 2f);
            }
            level.addFreshEntity(answer);
            VillainFx.sound(mob, MarvelSoundEvents.VIBRANIUM_SHIELD_THROW.get(), 1.2f, 1f);
            // With a known owner the thrown shield is tracked back to them. Otherwise a copy is
            // dropped where the thrown shield was spawned.
            if (ownerId != null) VillainWorld.trackShield(level, answer, ownerId, backShield.copy());
            else answer.spawnAtLocation(backShield.copy());
        });
        return true;
    }

    // ---- transitions & death ----

    @Override protected void onTransition(ServerLevel level, int newPhase) {
        comboLeft = 0;
        swapLeft = 0;              // any pending swap is cancelled
        // Phase changes always make him visible again.
        mob.setInvisible(false);   // never enters a new phase invisible
        VillainFx.sparks(level, mob.position().add(0, 1.3, 0), 40);
        VillainFx.sound(mob, SoundEvents.GRINDSTONE_USE, 1.5f, 0.5f);
        title(newPhase == 1 ? "arm" : "comply");
        say(newPhase == 1 ? "arm" : "comply");
    }

    @Override protected void onPhaseStart(ServerLevel level, int newPhase) {
        long now = level.getGameTime();
        if (newPhase == 1) {
            // 200 ticks of forced launcher while the two Hydra snipers arrive.
            coverUntil = now + 200;        // launcher cover while the snipers arrive
            HydraSquad.reinforce(level, mob, 2, target, HydraSquad.Role.SNIPER);
        }
        if (newPhase == 2) {
            var speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
            // The modifier id is checked so that starting phase 2 again doesn't stack the +25%
            // base speed.
            if (speed != null && !speed.hasModifier(RAGE_SPEED)) speed.addPermanentModifier(
                    new AttributeModifier(RAGE_SPEED, 0.25,
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            // Back to the knife for good.
            mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(HeroFx.item(KNIFE)));
            for (ServerPlayer p : VillainFx.near(level, mob.position(), 32)) {
                if (RedBook.holds(p)) VillainFx.line(p, "integrated_superheroes.villains.red_book.window",
                        ChatFormatting.DARK_RED);
            }
        }
    }

    @Override protected void onStagger(ServerLevel level) {
        comboLeft = 0;
        blockUntil = 0;
        if (vanished) { vanished = false; mob.setInvisible(false); }   // a stagger reveals him
        mob.setGlowingTag(false);
    }

    @Override protected void onDeathStart(ServerLevel level) {
        comboLeft = 0;
        swapLeft = 0;
        swapTo = null;
        blockUntil = 0;
        bootLeft = 0;
        vanished = false;
        say("death");
        mob.setInvisible(false);
        mob.setGlowingTag(false);
    }

    @Override protected void deathTick(ServerLevel level, int left) {
        if (left % 4 == 0) VillainFx.sparks(level, mob.position().add(0, 1.2, 0), 6);
        if (left == 10) VillainFx.sound(mob, SoundEvents.BEACON_DEACTIVATE, 1f, 0.7f);   // the arm powers down
    }

    @Override public void onKilled(ServerLevel level, DamageSource source) {
        Villains.awardNear(level, mob.position(), "villains/winter_soldier");
    }

    // ================= ALLY MODE =================

    public void becomeAlly(ServerPlayer reader) {
        ServerLevel level = level();
        allyOwner = reader.getUUID();
        // The config value is in seconds and is converted to ticks. For example, 60 seconds gives
        // an end time 1200 ticks from now.
        allyUntil = level.getGameTime() + VillainConfig.RED_BOOK_ALLY_SECONDS.get() * 20L;
        lastHydraSeen = level.getGameTime();
        mob.getPersistentData().putUUID(KEY_ALLY, allyOwner);
        mob.getPersistentData().putLong(KEY_ALLY_UNTIL, allyUntil);
        // Drop the fight.
        current = null;
        comboLeft = 0;
        swapLeft = 0;
        mob.setInvisible(false);
        mob.setTarget(null);
        // Health is raised to at least half the maximum but never lowered.
        mob.setHealth(Math.max(mob.getHealth(), mob.getMaxHealth() * 0.5f));
        setMarvelActivated(false);
        VillainFx.bossBarVisible(mob, false);
        mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(HeroFx.item(KNIFE)));
        VillainFx.title(level, mob.position(), 32,
                Component.translatable("integrated_superheroes.villains.winter_soldier.name").withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD),
                Component.translatable("integrated_superheroes.villains.winter_soldier.subtitle.ally").withStyle(ChatFormatting.DARK_RED));
        say("ready");
        Villains.award(reader, "villains/winter_soldier");
        Villains.award(reader, "villains/winter_soldier_freed");
    }

    /** Ally-mode targets: hostile or villain-side mobs, never players, villagers or himself. */
    public boolean allowedAllyTarget(LivingEntity e) {
        // Players, villagers and himself are always excluded, even if villain-side.
        if (e instanceof Player || e instanceof AbstractVillager || e == mob) return false;
        return e instanceof Enemy || Villains.isVillainSide(e);
    }

    @Override protected void alwaysTick(ServerLevel level, long now) {
        // Counts down the departure after he breaks free.
        if (leaving > 0 && --leaving == 0) {
            VillainFx.smoke(level, mob.position(), 2);
            mob.discard();
        }
    }

    private void allyTick(ServerLevel level) {
        long now = level.getGameTime();
        // Re-applied every tick so an allied mob stays unactivated and keeps no boss bar.
        setMarvelActivated(false);   // never re-activates while allied
        VillainFx.bossBarVisible(mob, false);   // no boss bar while allied
        // Once leaving has started he stops targeting and following. alwaysTick counts down the
        // departure.
        if (leaving > 0) return;   // already walking out to vanish

        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(allyOwner);
        LivingEntity foe = mob.getTarget();
        // He keeps his current target unless it is dead, no longer allowed, or more than 24 blocks
        // away.
        if (foe == null || !foe.isAlive() || !allowedAllyTarget(foe) || foe.distanceTo(mob) > 24) {
            foe = findEnemy(level, owner);
            mob.setTarget(foe);
        }
        // Any villain-side mob within 48 blocks keeps him around.
        if (now % 20 == 0 && !level.getEntitiesOfClass(LivingEntity.class,
                mob.getBoundingBox().inflate(48), e -> e.isAlive() && Villains.isVillainSide(e)).isEmpty()) {
            lastHydraSeen = now;
        }
        // Breaks free when the configured time runs out or no villain-side mob has been seen for
        // 400 ticks (20 seconds). lastHydraSeen only refreshes on ticks divisible by 20, so the
        // quiet spell can run up to 19 ticks longer than that.
        if (now >= allyUntil || now - lastHydraSeen > 20 * 20) {
            breakFree(level, owner);
            return;
        }
        if (foe != null) {
            mob.getLookControl().setLookAt(foe, 30, 30);
            double distance = mob.distanceTo(foe);
            // Fires every 50 ticks beyond 10 blocks. It uses a fresh rifle stack, so his held
            // knife is left alone.
            if (distance > 10 && mob.hasLineOfSight(foe) && now % 50 == 0) {   // long-range shot
                ItemStack rifle = new ItemStack(HeroFx.item(SNIPER));
                shoot(rifle, foe.position().add(0, foe.getBbHeight() * 0.6, 0));
            }
            if (--pathTimer <= 0) {
                pathTimer = 8;
                mob.getNavigation().moveTo(foe, 1.25);
            }
            if (attackCooldown > 0) attackCooldown--;
            else if (distance < 3) {
                attackCooldown = 12;
                mob.swing(InteractionHand.MAIN_HAND);
                foe.hurt(mob.damageSources().mobAttack(mob), 12);
            }
        } else if (owner != null && owner.level() == level && mob.distanceTo(owner) > 5 && --pathTimer <= 0) {
            pathTimer = 10;
            mob.getNavigation().moveTo(owner, 1.2);   // follows the reader
        }
    }

    private LivingEntity findEnemy(ServerLevel level, ServerPlayer owner) {
        // Searches around the reader when they are in this level, otherwise around himself.
        Vec3 anchor = owner != null && owner.level() == level ? owner.position() : mob.position();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                mob.getBoundingBox().inflate(20), this::allowedAllyTarget)) {
            if (!e.isAlive()) continue;
            // A lower score wins. The score is the distance from the anchor, minus 10 for Hydra or
            // villain-side mobs, minus another 20 if the mob last hurt the reader. For example, a
            // villain-side mob 15 blocks off scores 5 and beats a plain hostile 8 blocks off.
            // Candidates come from a 20-block box around him, but distance is measured from the
            // anchor.
            double score = e.position().distanceTo(anchor) - (e instanceof HydraAgent || Villains.isVillainSide(e) ? 10 : 0);
            if (owner != null && owner.getLastHurtByMob() == e) score -= 20;
            if (score < bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }

    /**
     * Drops his whole kit at once, walks away from the reader, then vanishes.
     */
    private void breakFree(ServerLevel level, ServerPlayer owner) {
        say("free");
        mob.getNavigation().stop();
        Vec3 at = mob.position();
        for (String id : java.util.List.of(
                "marvel:winter_soldier_chestplate", "marvel:winter_soldier_leggings",
                "marvel:winter_soldier_boots", KNIFE, "integrated_superheroes:syringe_super_soldier_steve_rogers")) {
            mob.spawnAtLocation(new ItemStack(HeroFx.item(id)));
        }
        level.sendParticles(ParticleTypes.SNOWFLAKE, at.x, at.y + 1.0, at.z, 30, 0.5, 0.8, 0.5, 0.02);
        if (owner != null) {
            Vec3 away = at.subtract(owner.position()).multiply(1, 0, 1);
            if (away.lengthSqr() > 1e-4) {
                // Heads for a point 10 blocks straight away from the reader on the horizontal
                // plane. He doesn't move if he is standing on the reader.
                away = away.normalize().scale(10);
                mob.getNavigation().moveTo(at.x + away.x, at.y, at.z + away.z, 0.8);
            }
        }
        leaving = 60;   // walks off, then gone
        // The freed flag is stored on the mob itself.
        mob.getPersistentData().putBoolean(KEY_FREED, true);
    }
}
