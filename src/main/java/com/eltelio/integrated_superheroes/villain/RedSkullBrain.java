/*
 * Drives a Red Skull boss mob through three phases, choosing the commander, cube or overload move
 * list from the current phase and supplying each move's begin, telegraph and fire callbacks.
 * Incoming damage arms the blink and can break the healing channel, and stanceTick runs that
 * channel each tick while it lasts. Several fields are shared between callbacks: pillarSpots is
 * filled by the portal and pillar begin steps and drained by their fire steps, blinkPending links
 * damage handling to the blink move, and channelUntil is cleared by interrupts, phase changes,
 * staggers and death. The static PORTAL_HITS map links each portal's hazard callback to hitPortal,
 * and the salute flag is kept in the mob's persistent data so the salute stays one-time across
 * reloads.
 */
package com.eltelio.integrated_superheroes.villain;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.hero.HeroFx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.tintankgames.marvel.sounds.MarvelSoundEvents;
import net.tintankgames.marvel.world.entity.projectile.TesseractCharge;

/**
 * Red Skull. Commander: haymakers, tesseract volleys, blinks and a one-time Hydra salute. Cube: adds
 * position swaps, tesseract portals that spawn Hydra, and a healing channel. Overload: faster attacks,
 * cosmic pillars and a lingering red dust field.
 */
public final class RedSkullBrain extends VillainBrain {
    /**
     * Keyed by portal entity UUID so the static hitPortal can count hits without a brain instance;
     * each value is a one-element array that hitPortal changes in place and the portal's hazard
     * reads, and the hazard removes the entry when the portal closes.
     */
    private static final Map<UUID, int[]> PORTAL_HITS = new HashMap<>();

    /**
     * Move lists for phases 0, 1 and 2, returned by moves().
     */
    private final List<Move> commander, cube, overload;
    /**
     * Filled by the portal and pillar begin steps, ringed by their telegraphs and consumed and
     * cleared by their fire steps; the two moves sit in different phase lists.
     */
    private final List<Vec3> pillarSpots = new ArrayList<>();
    /**
     * Set by incoming() on a ranged hit and cleared by fireBlink or death; it is the blink move's
     * whole condition.
     */
    private boolean blinkPending;
    /**
     * Game time before which another ranged hit cannot arm the blink; incoming() sets it 120 ticks
     * ahead.
     */
    private long blinkReady;
    /**
     * Game time at which the healing channel ends; zero or any past time means no channel is
     * running.
     */
    private long channelUntil;
    /**
     * Interrupt points gathered during the current channel; three or more break it.
     */
    private int channelHits;
    private boolean saluted;
    /**
     * Portals still open; the portals move's condition needs zero, so a new pair waits until every
     * portal from the last pair has closed.
     */
    private int portalsOpen;

    public RedSkullBrain(PathfinderMob mob) {
        super(mob, VillainConfig.RED_SKULL);

        // Moves come from base-class factories taking a name, three numbers, a condition, then
        // begin, telegraph and fire callbacks; NONE and QUIET fill unused callback slots.
        Move haymaker = big("haymaker", 100, 16, 14, t -> mob.distanceTo(t) < 3.5, NONE, this::glint, this::fireHaymaker);
        Move volley = big("volley", 120, 20, 10, t -> mob.hasLineOfSight(t) && mob.distanceTo(t) > 3.0, NONE, this::chargeTelegraph, this::fireVolley);
        Move blink = priority("blink", 0, 10, 0, t -> blinkPending, this::beginBlink, QUIET, this::fireBlink);
        Move salute = priority("salute", 0, 10, 10, t -> !saluted && mob.getHealth() < mob.getMaxHealth() * 0.85f, NONE, QUIET, this::fireSalute);
        Move swap = big("swap", 240, 20, 0, t -> mob.hasLineOfSight(t) && mob.distanceTo(t) > 5, this::beginSwap, this::swapTelegraph, this::fireSwap);
        // Reuses the swap name and callbacks but is gated on unreachable() instead of distance, so
        // he can trade places with a target he cannot path to.
        Move reach = priority("swap", 120, 20, 0, t -> unreachable() && mob.hasLineOfSight(t), this::beginSwap, this::swapTelegraph, this::fireSwap);
        // The condition is always false, so strike never starts on its own; fireSwap starts it
        // through force("strike", t).
        Move strike = small("strike", 0, 4, 14, t -> false, NONE, this::glint, this::fireHaymaker);
        Move portals = big("portals", 500, 30, 10, t -> portalsOpen == 0, this::beginPortals, this::portalTelegraph, this::firePortals);
        // Firing only starts the channel state; stanceTick then runs the heal for its 120 ticks.
        Move channel = big("channel", 360, 0, 0, t -> mob.getHealth() < mob.getMaxHealth() * 0.6f, NONE, QUIET, this::startChannel);

        Move pillars = big("pillars", 80, 24, 6, t -> true, this::beginPillars, this::pillarTelegraph, this::firePillars);
        Move dust = big("dust", 280, 20, 8, t -> mob.distanceTo(t) < 18, this::lock, this::dustTelegraph, this::fireDust);
        // Overload variants keep the cube names with smaller first numbers and take the matching
        // cube move's condition through ready().
        Move fastHaymaker = big("haymaker", 80, 16, 14, haymaker.ready(), NONE, this::glint, this::fireHaymaker);
        Move fastVolley = big("volley", 96, 20, 10, volley.ready(), NONE, this::chargeTelegraph, this::fireVolley);
        Move fastSwap = big("swap", 190, 20, 0, swap.ready(), this::beginSwap, this::swapTelegraph, this::fireSwap);

        commander = List.of(blink, salute, haymaker, volley);
        cube = List.of(blink, reach, strike, haymaker, volley, swap, portals, channel);
        overload = List.of(blink, reach, strike, fastHaymaker, fastVolley, fastSwap, pillars, dust);

        // Restoring the flag means a reloaded boss that already saluted will not salute again.
        this.saluted = mob.getPersistentData().getBoolean("integrated_superheroes_skull_saluted");
    }

    @Override
    protected void initEquipment() {
        // Uses the compat mod's gun item when that mod is flagged present, otherwise an iron
        // sword.
        String gun = ModCompat.SCORCHED_GUNS ? "scguns:krauser" : "minecraft:iron_sword";
        mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(HeroFx.item(gun)));
        // A zero drop chance keeps the weapon from dropping on death.
        mob.setDropChance(EquipmentSlot.MAINHAND, 0f);
        setBase(Attributes.ATTACK_DAMAGE, 14d);
    }

    /**
     * Two boundaries give three phases, matching the three branches in moves().
     */
    @Override protected float[] thresholds() { return new float[]{0.65f, 0.30f}; }
    @Override protected List<Move> moves() {
        // Any phase above 1 falls through to the overload list.
        return phase == 0 ? commander : phase == 1 ? cube : overload;
    }
    @Override protected String key() { return "red_skull"; }
    @Override protected ChatFormatting color() { return ChatFormatting.RED; }
    @Override protected int deathTicks() { return 60; }

    @Override
    protected void onEngage(ServerLevel level, LivingEntity target) {
        title("engage");
        // Targets with the super-soldier loadout hear the rival line instead of the usual engage
        // line.
        say(Loadout.superSoldier(target) ? "rival" : "engage");
    }

    @Override
    protected LivingEntity pickTarget(ServerLevel level) {
        // Every 40 ticks, switches to the first valid Space Stone holder within 24 blocks and
        // sends them a line; the current-target check keeps the line from repeating. The base
        // selection still runs afterwards.
        if (mob.tickCount % 40 == 0) {
            for (ServerPlayer player : VillainFx.near(level, mob.position(), 24)) {
                if (Villains.validTarget(player) && Loadout.spaceStone(player) && mob.getTarget() != player) {
                    mob.setTarget(player);
                    VillainFx.line(player, "integrated_superheroes.villains.red_skull.line.stone", ChatFormatting.RED);
                    break;
                }
            }
        }
        return super.pickTarget(level);
    }

    // --- Moves ---

    private void glint(LivingEntity t, int windup) {
        // Sparkles on even windup ticks; the bell goes only to a targeted player, once, on the
        // tick where the counter equals the move's full windup.
        if (windup % 2 == 0) VillainFx.glint(level(), mob);
        if (current != null && windup == current.windup() && t instanceof ServerPlayer p) {
            VillainFx.soundTo(p, SoundEvents.NOTE_BLOCK_BELL.value(), 0.8f, 1.4f);
        }
    }

    /** Close-range blow with strong knockback, reduced against heavy targets. */
    private void fireHaymaker(LivingEntity t) {
        mob.swing(InteractionHand.OFF_HAND);
        // The swing always plays, but no damage lands if the target moved past 3.9 blocks during
        // the windup (the move starts under 3.5) or is friendly.
        if (mob.distanceTo(t) > 3.9 || friendly(t)) return;
        hit(t, 30f);
        double knock = Loadout.heavy(t) ? 1.2 : 2.5;
        // The offset runs from target to mob, which vanilla knockback turns into a push away from
        // him; hurtMarked forces the new velocity to sync to clients.
        t.knockback(knock, mob.getX() - t.getX(), mob.getZ() - t.getZ());
        t.hurtMarked = true;
        VillainFx.sound(mob, SoundEvents.PLAYER_ATTACK_KNOCKBACK, 1.2f, 0.7f);
    }

    private void chargeTelegraph(LivingEntity t, int windup) {
        if (windup % 2 == 0) {
            // A point 60% up his body and 0.6 blocks along his look direction, roughly at his
            // hand.
            Vec3 hand = mob.position().add(0, mob.getBbHeight() * 0.6, 0).add(mob.getLookAngle().scale(0.6));
            level().sendParticles(new DustParticleOptions(VillainFx.CYAN, 1.0f), hand.x, hand.y, hand.z, 4, 0.1, 0.1, 0.1, 0);
        }
        if (current != null && windup == current.windup()) VillainFx.sound(mob, SoundEvents.BEACON_POWER_SELECT, 0.8f, 1.6f);
    }

    /** Three tesseract charges fired in a fan. */
    private void fireVolley(LivingEntity t) {
        ServerLevel level = level();
        // Aims from his eyes to the target's mid-height.
        Vec3 aim = t.position().add(0, t.getBbHeight() * 0.5, 0).subtract(mob.getEyePosition());
        // The middle charge flies straight; the outer two are turned 8 degrees each way about the
        // vertical axis, each shot at speed 1.6 with inaccuracy 1.
        for (float spread : new float[]{-8f, 0f, 8f}) {
            TesseractCharge charge = new TesseractCharge(level, mob);
            Vec3 dir = aim.yRot((float) Math.toRadians(spread));
            charge.shoot(dir.x, dir.y, dir.z, 1.6f, 1f);
            level.addFreshEntity(charge);
        }
        VillainFx.sound(mob, MarvelSoundEvents.RED_SKULL_SHOOT.get(), 1.2f, 1f);
        mob.swing(InteractionHand.MAIN_HAND);
    }

    private void beginBlink(LivingEntity t) {
        VillainFx.spaceBurst(level(), mob.position().add(0, mob.getBbHeight() * 0.5, 0), 1.5f, mob.getYHeadRot(), false);
    }

    private void fireBlink(LivingEntity t) {
        // Cleared before the spot search, so if no ground spot is found the blink is simply lost
        // until a later ranged hit re-arms it.
        blinkPending = false;
        Vec3 spot = groundSpot(mob.position(), 6, 10);
        if (spot == null) return;
        ServerLevel level = level();
        mob.teleportTo(spot.x, spot.y, spot.z);
        VillainFx.spaceBurst(level, spot.add(0, 1, 0), 1.5f, mob.getYHeadRot(), true);
        VillainFx.sound(mob, MarvelSoundEvents.TESSERACT_TELEPORT.get(), 1f, 1f);
    }

    /** One-time salute that rallies nearby Hydra and calls reinforcements if an alarm is active. */
    private void fireSalute(LivingEntity t) {
        // The flag is set and saved before any effects run, so the salute cannot repeat even if a
        // later step fails.
        saluted = true;
        mob.getPersistentData().putBoolean("integrated_superheroes_skull_saluted", true);
        say("hail");
        HydraSquad.salute(level(), mob, 20);
        // Two troopers join only when a Hydra alarm is active near him.
        if (HydraAlarm.active(level(), mob.position()) != null) {
            HydraSquad.reinforce(level(), mob, 2, t, HydraSquad.Role.TROOPER);
        }
    }

    private void beginSwap(LivingEntity t) {
        lockedSpot = t.position();
    }

    private void swapTelegraph(LivingEntity t, int windup) {
        // Portal particles at both ends every fourth windup tick show who will trade places.
        if (windup % 4 == 0) {
            ServerLevel level = level();
            level.sendParticles(ParticleTypes.PORTAL, mob.getX(), mob.getY(1), mob.getZ(), 20, 0.4, 0.8, 0.4, 0.4);
            level.sendParticles(ParticleTypes.PORTAL, t.getX(), t.getY(1), t.getZ(), 20, 0.4, 0.8, 0.4, 0.4);
            level.sendParticles(new DustParticleOptions(VillainFx.CYAN, 1.2f), t.getX(), t.getY(0.5), t.getZ(), 6, 0.3, 0.6, 0.3, 0);
        }
        if (current != null && windup == current.windup()) VillainFx.sound(mob, MarvelSoundEvents.TESSERACT_TELEPORT.get(), 0.8f, 0.6f);
    }

    /** Trade places with the target; fails against a Space Stone holder. */
    private void fireSwap(LivingEntity t) {
        ServerLevel level = level();
        // A Space Stone holder blocks the swap: a failure line and sound play and nobody moves.
        if (Loadout.spaceStone(t)) {
            if (t instanceof ServerPlayer p) VillainFx.line(p, "integrated_superheroes.villains.red_skull.line.swap_fail", ChatFormatting.RED);
            VillainFx.sound(mob, SoundEvents.BEACON_DEACTIVATE, 1f, 1.2f);
            return;
        }
        // Line of sight is checked again because the windup may have broken it.
        if (!mob.hasLineOfSight(t)) return;
        // Both positions are captured before either teleport, so the target lands on his old spot,
        // not his new one.
        Vec3 mine = mob.position(), theirs = t.position();
        mob.teleportTo(theirs.x, theirs.y, theirs.z);
        t.teleportTo(mine.x, mine.y, mine.z);
        VillainFx.spaceBurst(level, mine.add(0, 1, 0), 1.2f, 0, true);
        VillainFx.spaceBurst(level, theirs.add(0, 1, 0), 1.2f, 0, true);
        VillainFx.sound(mob, MarvelSoundEvents.TESSERACT_TELEPORT.get(), 1.2f, 1f);
        // Both base counters are cleared now that he stands at the target's former spot.
        unreachableTicks = 0;
        recoveryLeft = 0;
        // The follow-up needs a living target and, for players, one that is still a valid target.
        if (t.isAlive() && (!(t instanceof ServerPlayer) || Villains.validTarget(t))) {
            // Follow up with a strike shortly after the swap.
            VillainWorld.later(level, 2, () -> { if (mob.isAlive() && current == null) force("strike", t); });
        }
    }

    /** Picks up to two spots for tesseract portals that spawn Hydra. */
    private void beginPortals(LivingEntity t) {
        pillarSpots.clear();
        // Portals centre on the anchor when one is set; each of the two spot searches may fail,
        // giving zero, one or two portals.
        Vec3 center = anchor != null ? anchor : mob.position();
        for (int i = 0; i < 2; i++) {
            Vec3 spot = groundSpot(center, 6, 11);
            if (spot != null) pillarSpots.add(spot);
        }
    }

    private void portalTelegraph(LivingEntity t, int windup) {
        if (windup % 2 == 0) for (Vec3 s : pillarSpots) VillainFx.ring(level(), s, 1.2, VillainFx.CYAN);
    }

    private void firePortals(LivingEntity t) {
        ServerLevel level = level();
        for (Vec3 spot : pillarSpots) openPortal(level, spot);
        // The line plays only when at least one portal opened.
        if (!pillarSpots.isEmpty()) say("portals");
        pillarSpots.clear();
    }

    private void openPortal(ServerLevel level, Vec3 spot) {
        // An Interaction entity serves as the portal's hit target; create can return null, in
        // which case nothing opens and the count stays unchanged.
        var portal = EntityType.INTERACTION.create(level);
        if (portal == null) return;
        portal.moveTo(spot.x, spot.y, spot.z);
        portal.addTag("integrated_superheroes_tesseract_portal");
        portal.setInvulnerable(true);
        PortalSizer.apply(portal);
        level.addFreshEntity(portal);
        UUID id = portal.getUUID();
        PORTAL_HITS.put(id, new int[]{0});
        portalsOpen++;
        long pulse = level.getGameTime();
        // Lifetime of 20 * 15 = 300 ticks.
        long deadline = pulse + 20 * 15;
        VillainFx.sound(level, spot, MarvelSoundEvents.TESSERACT_TELEPORT.get(), 1.5f, 0.5f);
        // The callback returns false once the portal closes and true while it stays open.
        VillainWorld.hazard(level, (lvl, now) -> {
            int[] hits = PORTAL_HITS.get(id);
            // Close after three hits, on timeout, or once the boss is dead or dying.
            if (hits == null || hits[0] >= 3 || now >= deadline || !mob.isAlive() || dying) {
                PORTAL_HITS.remove(id);
                Entity live = lvl.getEntity(id);
                if (live != null) live.discard();
                // Math.max keeps the count from going negative.
                portalsOpen = Math.max(0, portalsOpen - 1);
                VillainFx.spaceBurst(lvl, spot.add(0, 1, 0), 1.0f, 0, false);
                VillainFx.sound(lvl, spot, SoundEvents.BEACON_DEACTIVATE, 1f, 1.5f);
                return false;
            }
            if (now % 10 == 0) {
                VillainFx.spaceBurst(lvl, spot.add(0, 1, 0), 0.8f, now % 360, true);
                VillainFx.ring(lvl, spot, 1.0, VillainFx.CYAN);
            }
            // Counting from opening, troopers spawn where the elapsed time modulo 120 is 60, so at
            // ticks 60 and 180; the tick-300 spawn never runs because the deadline check closes
            // the portal first. That gives two troopers per portal unless it closes early.
            if ((now - pulse) % 120 == 60) {
                // Uses the brain's target at spawn time, not the target the move began with.
                HydraSquad.spawnAt(lvl, spot, target, HydraSquad.Role.TROOPER);
                VillainFx.spaceBurst(lvl, spot.add(0, 1, 0), 1.5f, 0, true);
            }
            return true;
        });
    }

    /** Registers a hit on a tesseract portal. */
    static void hitPortal(ServerLevel level, Entity portal) {
        int[] hits = PORTAL_HITS.get(portal.getUUID());
        // Unknown entities, including portals already closed, are ignored.
        if (hits == null) return;
        hits[0]++;
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, portal.getX(), portal.getY() + 1, portal.getZ(), 10, 0.3, 0.5, 0.3, 0.1);
        // Pitch rises 0.2 per hit: 0.8, 1.0, then 1.2 on the third hit, which makes the hazard
        // close the portal.
        VillainFx.sound(level, portal.position(), SoundEvents.AMETHYST_BLOCK_HIT, 1.2f, 0.6f + hits[0] * 0.2f);
    }

    /** Starts a channel that heals him and drains nearby suits until it ends or is interrupted. */
    private void startChannel(LivingEntity t) {
        // No channel starts while he is blinded.
        if (blinded()) return;
        channelUntil = mob.level().getGameTime() + 120;
        channelHits = 0;
        say("channel");
        HydraSquad.guard(level(), mob, t);
    }

    private boolean channeling() { return mob.level().getGameTime() < channelUntil; }

    @Override
    protected boolean stanceTick(ServerLevel level, long now, LivingEntity t) {
        // Returning false when no channel is running leaves the tick to normal behaviour.
        if (!channeling()) return false;
        // Blindness ends the channel and staggers him.
        if (blinded()) { interruptChannel(level); return false; }
        mob.getNavigation().stop();
        mob.setXRot(-45f);
        // A base 0.2 heal per tick, plus 1 per suited player drained on every 20th tick; for
        // example two suited players within 8 blocks make that tick heal 2.2, and the base alone
        // gives 24 over the 120 ticks.
        float heal = 0.2f;
        if (now % 20 == 0) {
            int bursts = 0;
            for (ServerPlayer p : VillainFx.near(level, mob.position(), 8)) {
                if (Loadout.suit(p)) {
                    Loadout.drainSuit(p, 0.02);
                    bursts++;
                    VillainFx.lineBetween(level, p.position().add(0, 1, 0), mob.position().add(0, 2, 0), VillainFx.CYAN);
                }
            }
            heal += bursts;
            VillainFx.sound(mob, SoundEvents.BEACON_AMBIENT, 1.2f, 1.4f);
        }
        mob.heal(heal);
        if (now % 3 == 0) {
            Vec3 top = mob.position().add(0, mob.getBbHeight() + 0.4, 0);
            level.sendParticles(new DustParticleOptions(VillainFx.CYAN, 1.3f), top.x, top.y, top.z, 6, 0.2, 0.2, 0.2, 0);
            level.sendParticles(ParticleTypes.END_ROD, top.x, top.y, top.z, 1, 0.1, 0.4, 0.1, 0.02);
        }
        return true;
    }

    private void interruptChannel(ServerLevel level) {
        // Zeroing channelUntil ends channeling() at once; stagger's onStagger zeroes it again.
        channelUntil = 0;
        say("interrupted");
        stagger(level);
    }

    @Override
    public boolean incoming(LivingIncomingDamageEvent event) {
        // The base handler decides first, and its true result is passed on unchanged.
        if (super.incoming(event)) return true;
        // No channel interrupts or blinks while finishing or dying.
        if (finishing || dying) return false;
        var source = event.getSource();
        Entity attacker = source.getEntity(), direct = source.getDirectEntity();
        // A hit counts as ranged when the damaging entity is not the attacker, as with a
        // projectile.
        boolean ranged = direct != null && direct != attacker;
        if (channeling() && attacker != null) {
            // Ranged hits from suited attackers count double; three points break the channel.
            channelHits += ranged && attacker instanceof LivingEntity le && Loadout.suit(le) ? 2 : 1;
            if (channelHits >= 3) interruptChannel(level());
        }
        // Blink triggers on being RANGED (not magic) while not channeling.
        long now = mob.level().getGameTime();
        // Checked after the interrupt step, so the hit that breaks a channel can also arm the
        // blink.
        if (ranged && !channeling() && now >= blinkReady && !source.is(DamageTypes.MAGIC)) {
            blinkReady = now + 120;
            blinkPending = true;
        }
        return false;
    }

    // --- Overload Moves ---

    private void beginPillars(LivingEntity t) {
        pillarSpots.clear();
        ServerLevel level = level();
        for (ServerPlayer p : VillainFx.near(level, mob.position(), 18)) {
            // Each nearby player gets a column near their feet, jittered by a Gaussian spread of
            // 0.8.
            pillarSpots.add(p.position().add(random.nextGaussian() * 0.8, 0, random.nextGaussian() * 0.8));
        }
        // Tops up to a random total of 3 to 5 columns; with five or more players the count is zero
        // or negative and the loop adds none.
        int extra = 3 + random.nextInt(3) - pillarSpots.size();
        Vec3 center = anchor != null ? anchor : mob.position();
        for (int i = 0; i < extra; i++) {
            Vec3 spot = groundSpot(center, 2, 12);
            // Failed searches and spots within 2 blocks of him are skipped, so fewer columns can
            // result.
            if (spot != null && spot.distanceTo(mob.position()) > 2) pillarSpots.add(spot);
        }
    }

    private void pillarTelegraph(LivingEntity t, int windup) {
        if (windup % 2 == 0) for (Vec3 s : pillarSpots) VillainFx.ring(level(), s, 1.3, VillainFx.CYAN);
        if (current != null && windup == current.windup()) VillainFx.sound(mob, SoundEvents.BEACON_ACTIVATE, 1f, 1.8f);
    }

    /** Cosmic columns erupt simultaneously. */
    private void firePillars(LivingEntity t) {
        ServerLevel level = level();
        for (Vec3 spot : pillarSpots) {
            // Eight particle layers 0.6 apart draw a column about 4.2 blocks tall.
            for (int i = 0; i < 8; i++) {
                level.sendParticles(ParticleTypes.END_ROD, spot.x, spot.y + i * 0.6, spot.z, 3, 0.2, 0.2, 0.2, 0.01);
            }
            VillainFx.spaceBurst(level, spot.add(0, 1, 0), 0.8f, 0, false);
            // Each column hits separately, so someone near two overlapping spots takes both hits.
            for (LivingEntity e : VillainWorld.victims(level, spot, 1.3, 5, e -> !friendly(e))) {
                hit(e, 18f);
                // Sets an upward speed of 1.0 and keeps horizontal motion.
                e.setDeltaMovement(e.getDeltaMovement().x, 1.0, e.getDeltaMovement().z);
                e.hurtMarked = true;
            }
        }
        VillainFx.sound(mob, SoundEvents.BEACON_POWER_SELECT, 1.5f, 0.6f);
        pillarSpots.clear();
    }

    /** Locks onto the target's current position. */
    private void lock(LivingEntity t) {
        lockedSpot = t.position();
    }

    private void dustTelegraph(LivingEntity t, int windup) {
        if (lockedSpot != null && windup % 2 == 0) VillainFx.ring(level(), lockedSpot, 4, VillainFx.RED);
    }

    /** The red dust — an area denial field. */
    private void fireDust(LivingEntity t) {
        if (lockedSpot == null) return;
        Vec3 centre = lockedSpot;
        // Cleared so a later dust cast cannot reuse this centre.
        lockedSpot = null;
        long end = mob.level().getGameTime() + 120;
        VillainFx.sound(level(), centre, SoundEvents.FIRE_EXTINGUISH, 1.2f, 0.5f);
        DustParticleOptions red = new DustParticleOptions(VillainFx.RED, 2f);
        VillainWorld.hazard(level(), (lvl, now) -> {
            if (now >= end) return false;
            if (now % 3 == 0) lvl.sendParticles(red, centre.x, centre.y + 1, centre.z, 14, 2.0, 0.8, 2.0, 0);
            if (now % 20 == 0) {
                for (LivingEntity e : VillainWorld.victims(lvl, centre, 4, 3, e -> !Villains.isVillainSide(e))) {
                    e.hurt(mob.damageSources().indirectMagic(mob, mob), 4f);
                    e.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0));
                }
            }
            return true;
        });
    }

    // --- Lifecycle ---

    @Override
    protected void onTransition(ServerLevel level, int newPhase) {
        // Any phase change cancels a running channel.
        channelUntil = 0;
        if (newPhase == 1) {
            title("cube");
            say("cube");
            for (ServerPlayer p : VillainFx.near(level, mob.position(), 24)) {
                // Darkness for 50 ticks without particles or an icon.
                p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 50, 0, false, false));
            }
        } else {
            // Every phase other than 1 takes this branch.
            title("overload");
            say("overload");
            level.sendParticles(ParticleTypes.FLASH, mob.getX(), mob.getY(1), mob.getZ(), 1, 0, 0, 0, 0);
            // Non-friendly entities within range are pushed away from him.
            for (LivingEntity e : VillainWorld.victims(level, mob.position(), 10, 4, e -> !friendly(e))) {
                e.knockback(1.6, mob.getX() - e.getX(), mob.getZ() - e.getZ());
                e.hurtMarked = true;
            }
        }
    }

    @Override
    protected void transitionTick(ServerLevel level, int left) {
        if (left % 8 == 0) {
            // Larger bursts mark the overload phase; the final flag is set only in the cube phase.
            VillainFx.spaceBurst(level, mob.position().add(0, mob.getBbHeight() + 0.3, 0), phase == 2 ? 2f : 1.2f, mob.getYHeadRot(), phase == 1);
        }
    }

    // Portals are available as soon as the cube phase begins.
    @Override
    protected void onPhaseStart(ServerLevel level, int newPhase) {
        if (newPhase == 1) readyAt.put("portals", level.getGameTime());
    }

    @Override
    protected void onStagger(ServerLevel level) {
        channelUntil = 0;
        // Calls Hydra guards to him and the current target on stagger.
        HydraSquad.guard(level, mob, target);
    }

    @Override
    protected void onDeathStart(ServerLevel level) {
        channelUntil = 0;
        blinkPending = false;
        // Pending portal or pillar spots are dropped so no telegraph or fire step uses them during
        // death.
        pillarSpots.clear();
        say("death");
        mob.setNoGravity(true);
        HeroFx.shake(level, mob.position(), 24, 0.8f, 40);
        VillainFx.sound(mob, SoundEvents.BEACON_DEACTIVATE, 2f, 0.4f);
    }

    @Override
    protected void deathTick(ServerLevel level, int left) {
        mob.setNoGravity(true);
        // If left counts down from deathTicks' 60, he rises 0.06 per tick for 40 ticks, about 2.4
        // blocks, then hangs still.
        if (left > 20) {
            mob.setDeltaMovement(0, 0.06, 0);
            mob.hurtMarked = true;
        } else {
            mob.setDeltaMovement(Vec3.ZERO);
        }
        if (left % 5 == 0) {
            // Burst size grows as 1.0 + (60 - left) / 20: 1.0 at left 60, 3.0 at left 20, 3.75 at
            // left 5; the rotation steps by 6 per tick left.
            VillainFx.spaceBurst(level, mob.position().add(0, mob.getBbHeight() * 0.5, 0), 1.0f + (60 - left) / 20f, left * 6, left % 10 == 0);
        }
        if (left == 30) say("vormir");
    }

    @Override
    protected void onFinished(ServerLevel level) {
        Vec3 at = mob.position().add(0, mob.getBbHeight() * 0.5, 0);
        VillainFx.spaceBurst(level, at, 3f, 0, false);
        level.sendParticles(ParticleTypes.FLASH, at.x, at.y, at.z, 2, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 80, 0.5, 0.8, 0.5, 0.15);
        VillainFx.sound(mob, MarvelSoundEvents.TESSERACT_TELEPORT.get(), 2.5f, 0.5f);
        // He turns invisible after the final burst, and gravity is restored.
        mob.setInvisible(true);
        mob.setNoGravity(false);
    }

    @Override
    public void onKilled(ServerLevel level, DamageSource source) {
        Villains.awardNear(level, mob.position(), "villains/red_skull");
    }

    /** Gives the Interaction entity a portal-shaped hitbox that responds to interaction. */
    private static final class PortalSizer {
        /**
         * Writes width, height and response into the entity's saved data and loads it back, giving
         * a 1.4 by 2.2 hitbox that responds to interaction.
         */
        static void apply(Interaction portal) {
            var tag = new CompoundTag();
            portal.saveWithoutId(tag);
            tag.putFloat("width", 1.4f);
            tag.putFloat("height", 2.2f);
            tag.putBoolean("response", true);
            portal.load(tag);
        }
    }
}
