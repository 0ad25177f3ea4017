/*
 * Builds a hero power for NeoForge and keeps its timed per-player state in static maps keyed by
 * player UUID. create registers the three-option wheel and returns a HeroPower whose hooks drive
 * everything else. Every tick they advance Unload volleys and pending Smash Cut teleports, every
 * 10 ticks they check for swelling creepers, and once a second they grant abilities, record Retcon
 * snapshots, heal, strip cured effects and poll ambient narration. The listeners in registerEvents
 * and onAnyDeath record fresh mob targets and kills, which the damage hook and the death handler
 * read back. extract drops every map entry for the player; only the injection marker and the dodge
 * and wheel counters live in player NBT.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.FallbackGrenade;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.ScorchedGunsWeapons;
import com.eltelio.integrated_superheroes.registry.ModTags;
import com.eltelio.integrated_superheroes.suit.SuitFx;
import com.stxllarplanes.marvellegacy.data.PlayerData;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.tintankgames.marvel.world.entity.HydraAgent;

/**
 * Weapon X (Wade Wilson): Unload, Pull the Pin, Retcon and the Fourth Wall
 * wheel (Smash Cut, Pause Menu, Rage Quit), plus a healing factor, the
 * read-the-script dodge, a gun damage bonus and ambient narration lines
 * (see {@link DeadpoolNarration}).
 */
public final class DeadpoolPower {

    /**
     * Compared against the primary power in isDeadpool and used to look up this HeroPower again in
     * ensureAbilities.
     */
    public static final String ID = "weapon_x_wade_wilson";
    /**
     * Ability names double as the power names ensureAbilities adds to the player's PlayerData.
     */
    public static final String UNLOAD = "unload";
    public static final String PULL_THE_PIN = "pull_the_pin";
    public static final String RETCON = "retcon";
    public static final String FOURTH_WALL = "fourth_wall";

    // wheel option ids
    public static final String SMASH_CUT = "smash_cut";
    /**
     * Wheel option ids are the switch keys in fourthWall, the keys of each player's WHEEL_READY
     * map and the boolean keys inside the WALLS compound.
     */
    public static final String PAUSE_MENU = "pause_menu";
    public static final String RAGE_QUIT = "rage_quit";

    /** Healing-factor cure. */
    private static final net.neoforged.neoforge.common.EffectCure DEADPOOL_CURE =
            net.neoforged.neoforge.common.EffectCure.get("deadpool");

    /** Persisted marker: the injection line and advancement were already given. */
    private static final String INJECTED = "integrated_superheroes_deadpool_injected";

    /** Achievement counters persisted on the player. */
    private static final String DODGES = "integrated_superheroes_deadpool_dodges";
    /**
     * WALLS stores a compound of per-option booleans, while DODGES stores a plain int count.
     */
    private static final String WALLS = "integrated_superheroes_deadpool_walls";

    /**
     * Labels feed the recharge message, and fourthWall's achievement check walks this list, so a
     * new option must be added here to count.
     */
    private static final List<HeroWheels.Option> OPTIONS = List.of(
            new HeroWheels.Option(SMASH_CUT, "Smash Cut", () -> Items.RED_BED),
            new HeroWheels.Option(PAUSE_MENU, "Pause Menu", () -> Items.CLOCK),
            new HeroWheels.Option(RAGE_QUIT, "Rage Quit", () -> Items.GLASS_PANE));

    /**
     * One snapshot is taken per second; dimension filters candidates in retcon, and health caps
     * how far the rewind heals.
     */
    private record Snapshot(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension,
                            Vec3 position, float yRot, float xRot, float health) {}

    /**
     * Oldest snapshot at the head, newest at the tail, trimmed to RETCON_SECONDS + 1 entries, so
     * with RETCON_SECONDS = 5 the deque spans five seconds back.
     */
    private static final Map<UUID, Deque<Snapshot>> HISTORY = new HashMap<>();
    /** Active unload window: shots left, end tick, kills-in-window. */
    private static final class Unload {
        /**
         * Counts down by one per fired shot; at zero the volley stops firing but the entry lingers
         * for the kill window.
         */
        private int shotsLeft;
        /**
         * Server tick at which the kill window closes; it stays 0 until the last shot fires or the
         * gun is put away.
         */
        private long endsAt;
        /**
         * Raised only by onAnyDeath, and only for victims in hit; reaching 5 awards gun_kata.
         */
        private int kills;
        /** Everyone his shots hit during this window. */
        private final Set<UUID> hit = new HashSet<>();

        /**
         * Starts with endsAt 0 and no kills; the shot count comes from config at activation.
         */
        private Unload(int shotsLeft) {
            this.shotsLeft = shotsLeft;
        }
    }

    /**
     * One volley per player; activating Unload again replaces the entry and resets its hit set and
     * kill count.
     */
    private static final Map<UUID, Unload> UNLOADS = new HashMap<>();
    /** Per-option fourth-wall recharge: option id → ready tick. */
    private static final Map<UUID, Map<String, Long>> WHEEL_READY = new HashMap<>();

    /**
     * A pending Smash Cut: target dimension, position and the server tick at which tickCut
     * performs it.
     */
    private record Cut(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension,
                       Vec3 destination, long due) {}

    /**
     * A second Smash Cut before the first fires overwrites the pending one.
     */
    private static final Map<UUID, Cut> CUTS = new HashMap<>();
    /**
     * Server tick until which Pause Menu counts as running; kills before it award unpause.
     */
    private static final Map<UUID, Long> PAUSED_UNTIL = new HashMap<>();
    /**
     * Set to 60 ticks past a fumble; explosion kills before it award self_inflicted_combo.
     */
    private static final Map<UUID, Long> FUMBLE_UNTIL = new HashMap<>();
    /** mob → tick it started targeting Deadpool (read-the-script window). */
    private static final Map<UUID, Long> FRESH_TARGETS = new HashMap<>();
    /**
     * Earliest server tick at which the next read-the-script dodge may happen; missing means ready
     * now.
     */
    private static final Map<UUID, Long> DODGE_READY = new HashMap<>();
    /** Recent kill ticks per attacker (taunt combos). */
    private static final Map<UUID, Deque<Long>> KILLS = new HashMap<>();
    /** Ambient-line polling state per player. */
    private static final class Ambient {
        /**
         * Each flag holds the state seen at the previous poll so its line plays only on a
         * false-to-true change.
         */
        private boolean night;
        private boolean rain;
        private boolean deep;
        private boolean deepDark;
        private boolean full;
        private boolean sleeping;
        /**
         * Starts at the origin with yaw 0, so the first poll nearly always counts as movement and
         * starts the idle clock.
         */
        private Vec3 lastPosition = Vec3.ZERO;
        private float lastYRot;
        /**
         * Server tick of the last detected movement or of the last idle line.
         */
        private long lastMoved;
        /**
         * Consecutive qualifying dig-down breaks; any other break resets it.
         */
        private int digDown;
    }

    private static final Map<UUID, Ambient> AMBIENT = new HashMap<>();

    /**
     * Static members only; never instantiated.
     */
    private DeadpoolPower() {}

    /**
     * Registers the wheel as a side effect on each call; its availability predicate accepts every
     * player and option, so gating happens inside fourthWall.
     */
    public static HeroPower create(Supplier<Item> syringeItem) {
        // the Fourth Wall wheel and its three options
        HeroWheels.register(new HeroWheels.Wheel(FOURTH_WALL, OPTIONS,
                (player, option) -> true, DeadpoolPower::fourthWall));
        return new HeroPower(
                ID,
                "Weapon X (Wade Wilson)",
                syringeItem,
                MarvelBalanceConfig.DEADPOOL,
                List.of("agility"),
                List.of(
                        new HeroPower.Ability(UNLOAD, "Unload", DeadpoolPower::unload),
                        new HeroPower.Ability(PULL_THE_PIN, "Pull the Pin", DeadpoolPower::pullThePin),
                        new HeroPower.Ability(RETCON, "Retcon", DeadpoolPower::retcon),
                        // used through the wheel; the ability itself does nothing
                        new HeroPower.Ability(FOURTH_WALL, "Fourth Wall", (p, s) -> 0.0),
                        HeroToggles.WHEEL
                ),
                List.of(DeadpoolNarration.TOGGLE),
                new HeroPower.Hooks() {

                    @Override
                    public void tick(ServerPlayer player) {
                        // These two run every tick: shots fire on a 2-tick cadence and a Smash Cut
                        // fires on its exact due tick.
                        tickUnload(player);
                        tickCut(player);
                        // Uses the player's own tickCount, so each player's half-second and
                        // one-second phases depend on when that player joined.
                        if (player.tickCount % 10 == 0) {
                            tickThreats(player);
                        }
                        if (player.tickCount % 20 != 0) {
                            return;
                        }
                        // Runs every second so abilities removed from PlayerData come back within
                        // a second.
                        ensureAbilities(player);
                        // One snapshot per second makes RETCON_SECONDS a count of seconds of
                        // history.
                        snapshot(player);

                        // healing factor, unless regen is paused
                        if (player.getHealth() < player.getMaxHealth()
                                && !HealingFactor.regenPaused(player)) {
                            // The config value is a fraction of max health per second, e.g. 20 max
                            // health at 0.05 heals 1.0 each second.
                            double pct = MarvelBalanceConfig.DEADPOOL_REGEN_PERCENT_PER_SECOND.get();
                            player.heal((float) (player.getMaxHealth() * pct));
                        }
                        // clear every effect the healing factor cures
                        player.removeEffectsCuredBy(DEADPOOL_CURE);
                        tickAmbient(player);
                    }

                    @Override
                    public void extract(ServerPlayer player) {
                        // one exit path: revoke the heal-suppressor, drop all runtime state,
                        // and re-arm the one-shot injection line so the next dose greets him fresh
                        UUID id = player.getUUID();
                        // Clears HealingFactor's state first; then every static map entry for this
                        // player is dropped so no volley, cut or cooldown carries over.
                        HealingFactor.clear(player);
                        HISTORY.remove(id);
                        UNLOADS.remove(id);
                        WHEEL_READY.remove(id);
                        CUTS.remove(id);
                        PAUSED_UNTIL.remove(id);
                        FUMBLE_UNTIL.remove(id);
                        DODGE_READY.remove(id);
                        KILLS.remove(id);
                        AMBIENT.remove(id);
                        // Removing the marker makes the next ensureAbilities replay the inject
                        // line and the maximum_effort award.
                        persisted(player).remove(INJECTED);
                        // speak runs before forget so the swap line is issued while the narration
                        // state still exists.
                        DeadpoolNarration.speak(player, "swap");
                        DeadpoolNarration.forget(id);
                    }

                    @Override
                    public void incomingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // A cancelled hit skips the skeleton and fall lines below.
                        if (readTheScript(player, event)) {
                            return; // dodged — the rest is moot
                        }
                        // skeleton arrows get their own line
                        if (event.getSource().getDirectEntity()
                                instanceof net.minecraft.world.entity.projectile.AbstractArrow arrow
                                && arrow.getOwner() instanceof net.minecraft.world.entity.monster.AbstractSkeleton) {
                            // Keys off the arrow's owner, so only arrows shot by a skeleton type
                            // trigger it.
                            DeadpoolNarration.say(player, "skeleton");
                        }
                        // survivable falls: hard landing vs tumble
                        if (event.getSource().is(net.minecraft.tags.DamageTypeTags.IS_FALL)
                                && event.getAmount() < player.getHealth()) {
                            // Only for falls that won't kill at current health; e.g. 8.0 damage
                            // picks superhero_landing, 7.5 picks fall.
                            DeadpoolNarration.say(player,
                                    event.getAmount() >= 8 ? "superhero_landing" : "fall");
                        }
                    }

                    @Override
                    public void outgoingDamage(ServerPlayer player, LivingIncomingDamageEvent event) {
                        // gun bonus on his own hits while holding a gun; ability damage is excluded
                        if (HeroAbilities.isAbilityDamage()) {
                            return;
                        }
                        // Melee hits have him as the direct entity and are excluded; hits through
                        // projectiles or other entities get the bonus, e.g. 0.25 turns 8 damage
                        // into 10. Ability damage was already filtered above, so Unload and Rage
                        // Quit are never boosted.
                        if (holdsGun(player) && event.getSource().getDirectEntity() != player) {
                            event.setAmount(event.getAmount() * (1.0F
                                    + MarvelBalanceConfig.DEADPOOL_GUN_BONUS.get().floatValue()));
                        }
                    }
                });
    }

    /**
     * onAnyDeath is public and not registered here; it must be wired to LivingDeathEvent
     * elsewhere.
     */
    public static void registerEvents() {
        NeoForge.EVENT_BUS.addListener(DeadpoolPower::onTarget);
        NeoForge.EVENT_BUS.addListener(DeadpoolPower::onChangeDimension);
        NeoForge.EVENT_BUS.addListener(DeadpoolPower::onFinishUsing);
        NeoForge.EVENT_BUS.addListener(DeadpoolPower::onBreak);
        NeoForge.EVENT_BUS.addListener(DeadpoolPower::onOpenContainer);
        NeoForge.EVENT_BUS.addListener(DeadpoolPower::onEffectAdded);
    }

    /** Harmful effects carry the healing-factor cure that his tick clears. */
    private static void onEffectAdded(MobEffectEvent.Added event) {
        // Tags every harmful effect on any living entity, but only his tick calls
        // removeEffectsCuredBy, so the tag does nothing here for other entities.
        if (event.getEffectInstance().getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
            event.getEffectInstance().getCures().add(DEADPOOL_CURE);
        }
    }

    /**
     * Only the primary power counts; every listener below returns early for other players.
     */
    public static boolean isDeadpool(Player player) {
        return ID.equals(HeroPowers.data(player).getPrimaryPower());
    }

    /** Without Scorched Guns, he always counts as holding a gun. */
    private static boolean holdsGun(Player player) {
        // When ModCompat.SCORCHED_GUNS is off this is true for every player, so Unload and the gun
        // bonus need no gun.
        return !ModCompat.SCORCHED_GUNS
                || ScorchedGunsWeapons.isGun(player.getMainHandItem())
                || ScorchedGunsWeapons.isGun(player.getOffhandItem());
    }

    private static long now(ServerPlayer player) {
        // Server tick count, shared by all players, so deadlines stored in the maps stay
        // comparable even though player.tickCount differs per player.
        return player.server.getTickCount();
    }

    private static CompoundTag persisted(ServerPlayer player) {
        // Creates the sub-compound on first use; because it then exists, the returned tag is the
        // stored one and writes to it land in the player's data.
        CompoundTag data = player.getPersistentData();
        if (!data.contains("PlayerPersisted")) {
            data.put("PlayerPersisted", new CompoundTag());
        }
        return data.getCompound("PlayerPersisted");
    }

    /** Idempotently give the native abilities + play the injection line. */
    private static void ensureAbilities(ServerPlayer player) {
        // For each ability, adds a power only when the player has it neither active nor available,
        // so repeat calls change nothing.
        HeroPower hero = HeroPowers.get(ID);
        PlayerData data = HeroPowers.data(player);
        boolean changed = false;
        for (HeroPower.Ability ability : hero.abilities()) {
            if (!data.hasActivePower(ability.name()) && !data.hasAvailablePower(ability.name())) {
                data.addActivePowers(new com.stxllarplanes.marvellegacy.power.Power(
                        ability.name(), ability.displayName(), 2, 0, false, false));
                changed = true;
            }
        }
        // Syncs only after a change, avoiding a packet every second.
        if (changed) {
            PlayerData.sync(player);
        }
        CompoundTag persisted = persisted(player);
        // One-shot marker: the advancement and inject line fire once per dose, until extract
        // clears it.
        if (!persisted.getBoolean(INJECTED)) {
            persisted.putBoolean(INJECTED, true);
            DeadpoolAdvancements.award(player, "maximum_effort");
            DeadpoolNarration.say(player, "inject");
        }
    }

    // ── Unload ───────────────────────────────────────────────────────────────

    private static double unload(ServerPlayer player, int slot) {
        // With the gun compat on and no gun held, nothing fires and 0.0 is returned instead of a
        // cooldown.
        if (ModCompat.SCORCHED_GUNS && !holdsGun(player)) {
            // no gun: a narration line, or a message if none plays
            if (!DeadpoolNarration.say(player, "no_gun")) {
                player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                        "\u00A7cForgot the guns. Again."), true);
            }
            return 0.0;
        }
        // Replaces any current volley, resetting its hit set and kill count.
        UNLOADS.put(player.getUUID(),
                new Unload(MarvelBalanceConfig.UNLOAD_SHOTS.get()));
        DeadpoolNarration.say(player, "unload");
        // The cooldown starts at activation, not when the volley ends.
        return MarvelBalanceConfig.UNLOAD_COOLDOWN.get();
    }

    private static void tickUnload(ServerPlayer player) {
        Unload unload = UNLOADS.get(player.getUUID());
        if (unload == null) {
            return;
        }
        long now = now(player);
        // After the last shot the entry is kept until endsAt so deaths from late hits still count
        // in onAnyDeath.
        if (unload.shotsLeft <= 0) {
            if (now > unload.endsAt) {
                UNLOADS.remove(player.getUUID());
            }
            return;
        }
        // One shot every other player tick, e.g. 10 shots take about 20 ticks.
        if (player.tickCount % 2 != 0) {
            return;
        }
        // Putting the gun away ends the volley but still opens the 100-tick kill window.
        if (!holdsGun(player)) { // gun put away mid-spray: the volley ends
            unload.shotsLeft = 0;
            unload.endsAt = now + 100;
            return;
        }
        // Parity alternates hands: shotsLeft 10 fires right, 9 left, 8 right.
        fireShot(player, unload, unload.shotsLeft % 2 == 0);
        unload.shotsLeft--;
        // 100 ticks is five seconds after the final shot, measured in server ticks.
        if (unload.shotsLeft <= 0) {
            // kill-window closes 5s after the last shot
            unload.endsAt = now + 100;
        }
    }

    /** One autoaimed shot off the alternating pistol (right hand on even shots). */
    private static void fireShot(ServerPlayer player, Unload unload, boolean rightHand) {
        // Each shot picks a target, damages everything the beam reports, then spawns muzzle,
        // casing and tracer effects and a sound.
        ServerLevel level = player.serverLevel();
        double range = MarvelBalanceConfig.UNLOAD_RANGE.get();
        Vec3 eye = player.getEyePosition();
        // autoaim: nearest hostile or aggro mob in the cone
        LivingEntity aim = HeroAbilities.cone(player, range, 30).stream()
                .filter(e -> e instanceof Enemy
                        || (e instanceof Mob mob && mob.getTarget() == player))
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(player)))
                .orElse(null);
        // Without a hostile or a mob targeting him in the cone, the shot goes straight along his
        // look vector; otherwise it aims from his eye at the target's bounding-box centre.
        Vec3 dir = aim == null
                ? player.getLookAngle()
                : aim.getBoundingBox().getCenter().subtract(eye).normalize();
        // The beam result supplies both the victims damaged below and the end point the tracer is
        // drawn to.
        HeroAbilities.Beam hit = HeroAbilities.beam(player, dir, range, 1);
        float damage = MarvelBalanceConfig.UNLOAD_DAMAGE.get().floatValue();
        for (LivingEntity victim : hit.targets()) {
            unload.hit.add(victim.getUUID());
            victim.invulnerableTime = 0; // burst of shots shouldn't eat each other's i-frames
            // Running inside runAsAbilityDamage makes outgoingDamage skip the gun bonus for these
            // hits.
            HeroAbilities.runAsAbilityDamage(() ->
                    victim.hurt(player.damageSources().playerAttack(player), damage));
        }
        // muzzle flash at the hand — gun-mod particles when present, vanilla otherwise
        Vec3 right = player.getLookAngle().cross(new Vec3(0, 1, 0));
        // Looking straight up or down makes the cross product near zero; falling back to the X
        // axis avoids normalising a zero vector.
        right = right.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : right.normalize();
        // Muzzle sits 0.25 below the eye, 0.35 to the chosen side and 0.7 forward along the shot
        // direction.
        Vec3 muzzle = eye.add(0, -0.25, 0).add(right.scale(rightHand ? 0.35 : -0.35))
                .add(dir.scale(0.7));
        SuitFx.burst(level, "turret_muzzle_flash", ParticleTypes.FLAME, muzzle, 1, 0, 0);
        // ejected casing: a brass fleck out the side each shot
        level.sendParticles(SuitFx.particle("brass_casing", ParticleTypes.CRIT), muzzle.x, muzzle.y, muzzle.z, 0,
                right.x * (rightHand ? 0.3 : -0.3), 0.25, right.z * (rightHand ? 0.3 : -0.3), 1.0);
        // Tracer runs from the muzzle to the beam's end, so it follows the autoaimed direction
        // rather than the look vector.
        HeroAbilities.particleLine(level, muzzle, hit.end(), ParticleTypes.CRIT, 0.8);
        // Pitch varies between 1.1 and 1.3 per shot.
        SuitFx.sound(level, player.position(), "item.iron_pistol.fire",
                SoundEvents.FIREWORK_ROCKET_BLAST, 0.9F, 1.1F + player.getRandom().nextFloat() * 0.2F);
    }

    // ── Pull the Pin ─────────────────────────────────────────────────────────

    private static double pullThePin(ServerPlayer player, int slot) {
        // The fumble roll happens after the pin sound, so a fumble and a clean throw sound the
        // same at first.
        ServerLevel world = player.serverLevel();
        float damage = MarvelBalanceConfig.GRENADE_DAMAGE.get().floatValue();
        float radius = MarvelBalanceConfig.GRENADE_RADIUS.get().floatValue();
        // the pin pulls BEFORE the dice roll — the tell for the fumble
        SuitFx.sound(world, player.position(), "item.grenade.pin",
                SoundEvents.TRIPWIRE_CLICK_ON, 1.0F, 1.0F);

        // nextDouble is in [0, 1), so a chance of 0.1 fumbles about one throw in ten, 0 never and
        // 1 every time.
        if (player.getRandom().nextDouble() < MarvelBalanceConfig.GRENADE_FUMBLE_CHANCE.get()) {
            // fumble: a short-fuse grenade drops at his feet
            net.minecraft.world.entity.Entity grenade = ModCompat.SCORCHED_GUNS
                    ? ScorchedGunsWeapons.grenade(world, player, 2, damage, radius)
                    : FallbackGrenade.create(world, player, 2).explosive(damage, radius);
            // Placed one block up with zero velocity so it falls at his feet instead of being
            // thrown.
            grenade.setPos(player.getX(), player.getY() + 1.0, player.getZ());
            grenade.setDeltaMovement(Vec3.ZERO);
            world.addFreshEntity(grenade);
            // Opens a 60-tick window for self_inflicted_combo in onAnyDeath.
            FUMBLE_UNTIL.put(player.getUUID(), now(player) + 60);
            DeadpoolNarration.say(player, "fumble");
            DeadpoolAdvancements.award(player, "oops");
            // guaranteed self-hit from the fumble
            player.invulnerableTime = 0;
            // This fixed self-damage is on top of whatever the dropped grenade's own explosion
            // does.
            player.hurt(player.damageSources().explosion(grenade, null),
                    MarvelBalanceConfig.GRENADE_FUMBLE_SELF_DAMAGE.get().floatValue());
            // A fumble costs the same cooldown as a clean throw.
            return MarvelBalanceConfig.GRENADE_COOLDOWN.get();
        }

        if (ModCompat.SCORCHED_GUNS) {
            Projectile grenade = ScorchedGunsWeapons.grenade(world, player, 30, damage, radius);
            // Pitch is raised 6 degrees above his aim (negative xRot is upward), with speed 1.4
            // and inaccuracy 1.0.
            grenade.shootFromRotation(player, player.getXRot() - 6.0F, player.getYRot(), 0.0F, 1.4F, 1.0F);
            world.addFreshEntity(grenade);
        } else {
            // The fallback path mirrors the compat path with the same fuse, damage, radius, angle
            // and speed.
            world.addFreshEntity(FallbackGrenade.create(world, player, 30)
                    .explosive(damage, radius)
                    .throwFrom(player, player.getXRot() - 6.0F, player.getYRot(), 1.4F));
        }
        DeadpoolNarration.say(player, "grenade");
        return MarvelBalanceConfig.GRENADE_COOLDOWN.get();
    }

    // ── Retcon ───────────────────────────────────────────────────────────────

    private static void snapshot(ServerPlayer player) {
        // Called once a second from the tick hook; takes the current dimension, position, rotation
        // and health.
        Deque<Snapshot> snapshots = HISTORY.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>());
        snapshots.addLast(new Snapshot(player.level().dimension(), player.position(),
                player.getYRot(), player.getXRot(), player.getHealth()));
        // Trims from the head so the oldest entries go first.
        while (snapshots.size() > MarvelBalanceConfig.RETCON_SECONDS.get() + 1) {
            snapshots.removeFirst();
        }
    }

    /**
     * Returns 0.0 when there is no snapshot to rewind to, so the attempt is free.
     */
    private static double retcon(ServerPlayer player, int slot) {
        Deque<Snapshot> snapshots = HISTORY.get(player.getUUID());
        // findFirst over a head-first deque picks the oldest snapshot in his current dimension;
        // entries from other dimensions are skipped.
        Snapshot target = snapshots == null ? null : snapshots.stream()
                .filter(snapshot -> snapshot.dimension() == player.level().dimension())
                .findFirst().orElse(null);
        // Empty right after activation, after a previous retcon, or when every snapshot is from
        // another dimension.
        if (target == null) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                    "\u00A77Nothing to retcon yet."), true);
            return 0.0;
        }

        ServerLevel world = player.serverLevel();
        float oldHealth = player.getHealth();
        // Measured before the heal, e.g. max 20 means desperate below 4 health.
        boolean desperate = oldHealth < player.getMaxHealth() * 0.2F;
        world.sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getY() + 1.0,
                player.getZ(), 40, 0.4, 0.8, 0.4, 0.05);
        HeroAbilities.particleLine(world, player.position().add(0, 1, 0),
                target.position().add(0, 1, 0), ParticleTypes.REVERSE_PORTAL, 0.5);
        // Teleports within his current world, since the snapshot was filtered to this dimension.
        player.teleportTo(world, target.position().x, target.position().y, target.position().z,
                target.yRot(), target.xRot());
        // Clears accumulated fall distance so the rewind doesn't turn into fall damage.
        player.fallDistance = 0.0F;
        // heal back toward the snapshot's health, capped by RETCON_HEAL_CAP; never lowers it
        player.setHealth(Math.max(oldHealth,
                Math.min(target.health(), oldHealth + MarvelBalanceConfig.RETCON_HEAL_CAP.get().floatValue())));
        // the history starts over after a rewind
        snapshots.clear();

        world.sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getY() + 1.0,
                player.getZ(), 40, 0.4, 0.8, 0.4, 0.05);
        world.playSound(null, player.blockPosition(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 0.6F);
        // client-side rewind effect
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                new DeadpoolFxPayload(DeadpoolFxPayload.RETCON, 10));
        // Narration plays on every use; the advancement only when health was under 20% before the
        // heal.
        DeadpoolNarration.say(player, "retcon");
        if (desperate) { // retcon'd his way out of nearly dying
            DeadpoolAdvancements.award(player, "that_never_happened");
        }
        // Cooldown in seconds, the same unit the wheel multiplies by 20.
        return MarvelBalanceConfig.RETCON_COOLDOWN.get();
    }

    // ── Fourth Wall (wheel) ──────────────────────────────────────────────────

    private static void fourthWall(ServerPlayer player, String option) {
        // A downed player gets no effect, no message and no cooldown.
        if (HealingFactor.isDowned(player)) {
            return;
        }
        long now = now(player);
        // Per-player map of option id to ready tick; a missing option reads as 0, meaning ready.
        Map<String, Long> ready = WHEEL_READY.computeIfAbsent(player.getUUID(), id -> new HashMap<>());
        long readyAt = ready.getOrDefault(option, 0L);
        // Unknown ids fall back to showing the raw id.
        String name = OPTIONS.stream().filter(o -> o.id().equals(option))
                .map(HeroWheels.Option::label).findFirst().orElse(option);
        // Remaining seconds are (ticks left) / 20 + 1, e.g. 45 ticks shows 3s and exactly 40 ticks
        // also shows 3s.
        if (now < readyAt) {
            player.displayClientMessage(net.minecraft.network.chat.Component.literal(
                    "\u00A77" + name + " recharging: " + ((readyAt - now) / 20 + 1) + "s"), true);
            return;
        }

        // Each branch returns a cooldown in seconds; smashCut returns true in every case, so
        // SMASH_CUT gets its cooldown on each use.
        double cooldown = switch (option) {
            case SMASH_CUT -> smashCut(player) ? MarvelBalanceConfig.SMASH_CUT_COOLDOWN.get() : 0.0;
            case PAUSE_MENU -> pauseMenu(player);
            case RAGE_QUIT -> rageQuit(player);
            default -> 0.0;
        };
        // A zero cooldown records nothing and doesn't count toward the all-options achievement.
        if (cooldown <= 0.0) {
            return;
        }
        // Seconds to ticks, e.g. 12.5 seconds gives 250 ticks.
        ready.put(option, now + (long) (cooldown * 20L));

        // using every option at least once earns an achievement
        CompoundTag persisted = persisted(player);
        // When WALLS is absent this yields a fresh empty compound, so putting it back is needed
        // for the flag to persist.
        CompoundTag walls = persisted.getCompound(WALLS);
        walls.putBoolean(option, true);
        persisted.put(WALLS, walls);
        // Checked after each successful use, so the award fires on the use that completes the set
        // and again on later uses.
        if (OPTIONS.stream().allMatch(o -> walls.getBoolean(o.id()))) {
            DeadpoolAdvancements.award(player, "fourth_wall_fifth_wall");
        }
    }

    /** Schedules a teleport to his respawn point (or world spawn) one second later. Always true. */
    private static boolean smashCut(ServerPlayer player) {
        // Picks a dimension and a point, schedules the move 20 ticks out, and leaves the teleport
        // to tickCut.
        ServerLevel level = null;
        Vec3 destination = null;
        // respawn point first, world spawn as the fallback
        BlockPos safe = player.getRespawnPosition();
        // Null when no bed or anchor spawn is set.
        if (safe != null) {
            // The respawn dimension may not be loaded, which leaves level null and forces the
            // fallback.
            level = player.server.getLevel(player.getRespawnDimension());
            if (level != null) {
                // stand-up spot at the bed/anchor, or just above the respawn block
                destination = standUpSpot(level, safe, player.getYRot())
                        .orElse(Vec3.atBottomCenterOf(safe.above()));
            }
        }
        // The fallback uses the overworld shared spawn, lifted to the top motion-blocking non-leaf
        // block.
        if (level == null || destination == null) {
            level = player.server.overworld();
            destination = Vec3.atBottomCenterOf(level.getHeightmapPos(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, level.getSharedSpawnPos()));
        }

        // Due 20 ticks later, and the 40-tick loading effect covers the jump.
        CUTS.put(player.getUUID(), new Cut(level.dimension(), destination, now(player) + 20));
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                new DeadpoolFxPayload(DeadpoolFxPayload.LOADING, 40));
        DeadpoolNarration.say(player, "smash_cut");
        return true;
    }

    /**
     * A safe standing spot at a bed/anchor, using the game's own respawn rules.
     */
    private static java.util.Optional<Vec3> standUpSpot(ServerLevel level, BlockPos pos, float yRot) {
        // A bed or respawn anchor uses the game's stand-up search; any other block gives empty,
        // and smashCut then uses the block above.
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof net.minecraft.world.level.block.BedBlock) {
            return net.minecraft.world.level.block.BedBlock.findStandUpPosition(
                    net.minecraft.world.entity.EntityType.PLAYER, level, pos,
                    state.getValue(net.minecraft.world.level.block.BedBlock.FACING), yRot);
        }
        if (state.getBlock() instanceof net.minecraft.world.level.block.RespawnAnchorBlock) {
            return net.minecraft.world.level.block.RespawnAnchorBlock.findStandUpPosition(
                    net.minecraft.world.entity.EntityType.PLAYER, level, pos);
        }
        return java.util.Optional.empty();
    }

    /**
     * Called every tick; does nothing until the scheduled tick arrives.
     */
    private static void tickCut(ServerPlayer player) {
        Cut cut = CUTS.get(player.getUUID());
        if (cut == null || now(player) < cut.due()) {
            return;
        }
        // Removed before the checks, so a missing dimension or a downed player cancels the cut
        // instead of retrying it.
        CUTS.remove(player.getUUID());
        ServerLevel destination = player.server.getLevel(cut.dimension());
        if (destination == null || HealingFactor.isDowned(player)) {
            return;
        }
        // a cut to another dimension or 1000+ blocks away earns an achievement
        boolean far = destination != player.serverLevel()
                || player.position().distanceTo(cut.destination()) >= 1000.0;
        // far was worked out before this teleport because afterwards the distance is near zero and
        // the level has changed.
        player.teleportTo(destination, cut.destination().x, cut.destination().y,
                cut.destination().z, player.getYRot(), player.getXRot());
        // Clears fall distance so a drop onto the destination point doesn't carry damage from
        // before.
        player.fallDistance = 0.0F;
        if (far) {
            DeadpoolAdvancements.award(player, "montage_skipped");
        }
    }

    /** Stuns nearby mobs and shows the pause effect. */
    private static double pauseMenu(ServerPlayer player) {
        // Seconds become whole ticks by truncation, e.g. 3.5 seconds gives 70.
        int ticks = (int) (MarvelBalanceConfig.PAUSE_MENU_SECONDS.get() * 20);
        for (LivingEntity e : HeroAbilities.sphere(player,
                MarvelBalanceConfig.PAUSE_MENU_RADIUS.get())) {
            // only mobs that can be controlled
            if (e instanceof Mob && HeroAbilities.canControl(e)) {
                // Only Mob instances are stunned, so players and other non-mob living entities in
                // range are unaffected.
                HeroStun.stun(e, ticks);
            }
        }
        // Matches the stun length so onAnyDeath can tell kills made during the pause.
        PAUSED_UNTIL.put(player.getUUID(), now(player) + ticks);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                new DeadpoolFxPayload(DeadpoolFxPayload.PAUSE, ticks));
        // menu click
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
        DeadpoolNarration.say(player, "pause");
        // Always returns the configured cooldown, so the option is charged even when nothing was
        // in range.
        return MarvelBalanceConfig.PAUSE_MENU_COOLDOWN.get();
    }

    /** Damages and knocks back everything nearby, with a screen-crack effect. */
    private static double rageQuit(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        float damage = MarvelBalanceConfig.RAGE_QUIT_DAMAGE.get().floatValue();
        double knockback = MarvelBalanceConfig.RAGE_QUIT_KNOCKBACK.get();
        // Hits every controllable living entity in the sphere, not just hostiles.
        for (LivingEntity target : HeroAbilities.sphere(player,
                MarvelBalanceConfig.RAGE_QUIT_RADIUS.get())) {
            // skips his own pets
            if (!HeroAbilities.canControl(target)
                    || target instanceof net.minecraft.world.entity.OwnableEntity ownable
                    && player.getUUID().equals(ownable.getOwnerUUID())) {
                // && binds tighter than ||, so this skips anything uncontrollable, plus ownable
                // entities he owns.
                continue;
            }
            // Resetting invulnerability makes the blast land even on targets just hit by something
            // else.
            target.invulnerableTime = 0;
            HeroAbilities.runAsAbilityDamage(() ->
                    target.hurt(player.damageSources().playerAttack(player), damage));
            // The vector points from target to player; knockback pushes opposite to it, away from
            // him.
            target.knockback(knockback, player.getX() - target.getX(),
                    player.getZ() - target.getZ());
            // Marks velocity for syncing so clients see the push.
            target.hurtMarked = true;
        }
        // shattered glass in front of his face
        Vec3 face = player.getEyePosition().add(player.getLookAngle().scale(1.2));
        // Glass shards and one explosion puff are spawned 1.2 blocks in front of his eyes.
        level.sendParticles(new net.minecraft.core.particles.BlockParticleOption(
                        ParticleTypes.BLOCK, net.minecraft.world.level.block.Blocks.GLASS.defaultBlockState()),
                face.x, face.y, face.z, 60, 0.6, 0.6, 0.6, 0.2);
        level.sendParticles(ParticleTypes.EXPLOSION, face.x, face.y, face.z, 1, 0, 0, 0, 0);
        level.playSound(null, player.blockPosition(),
                SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 2.0F, 0.6F);
        level.playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.5F, 0.8F);
        HeroAnimations.play(player, "uppercut");
        HeroFx.shake(level, player.position(), 16, 0.6F, 8);
        // client-side screen crack
        int ticks = (int) (MarvelBalanceConfig.RAGE_QUIT_CRACK_SECONDS.get() * 20);
        // Crack duration uses the same seconds-to-ticks truncation as Pause Menu.
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                new DeadpoolFxPayload(DeadpoolFxPayload.BREAK, ticks));
        DeadpoolNarration.say(player, "rage_quit");
        return MarvelBalanceConfig.RAGE_QUIT_COOLDOWN.get();
    }

    // ── Read the script (dodge) ──────────────────────────────────────────────

    private static boolean readTheScript(ServerPlayer player, LivingIncomingDamageEvent event) {
        // Uses the causing entity, so an arrow shot by a mob counts as that mob's attack.
        if (!(event.getSource().getEntity() instanceof Mob attacker)) {
            return false;
        }
        // only hits caused by a mob consume its fresh-target flag
        Long fresh = FRESH_TARGETS.remove(attacker.getUUID());
        // The flag was removed before the checks, so each targeting gives one dodge chance, used
        // up even if the window expired or the dodge is cooling down.
        long now = now(player);
        // Window seconds become ticks, e.g. a 2-second window allows hits up to 40 ticks after
        // targeting began.
        if (fresh == null || now - fresh > MarvelBalanceConfig.READ_THE_SCRIPT_WINDOW.get() * 20
                || now < DODGE_READY.getOrDefault(player.getUUID(), 0L)) {
            return false;
        }
        // Cancelling the event stops the damage; the cooldown starts here.
        event.setCanceled(true);
        DODGE_READY.put(player.getUUID(), now
                + (long) (MarvelBalanceConfig.READ_THE_SCRIPT_COOLDOWN.get() * 20L));
        player.serverLevel().sendParticles(ParticleTypes.CLOUD,
                player.getX(), player.getY() + 1.0, player.getZ(), 8, 0.3, 0.5, 0.3, 0.02);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_ATTACK_NODAMAGE, SoundSource.PLAYERS, 1.0F, 1.2F);
        DeadpoolNarration.say(player, "dodge");
        // 50 dodges earn an achievement
        CompoundTag persisted = persisted(player);
        // Counted in player NBT, so the total survives extract; the award is attempted on every
        // dodge from the 50th on.
        int dodges = persisted.getInt(DODGES) + 1;
        persisted.putInt(DODGES, dodges);
        if (dodges >= 50) {
            DeadpoolAdvancements.award(player, "i_read_the_wiki");
        }
        return true;
    }

    /**
     * Stamps the tick a mob newly picks him as its target, which opens its read-the-script window.
     */
    private static void onTarget(LivingChangeTargetEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof Mob mob)
                || !(event.getNewAboutToBeSetTarget() instanceof ServerPlayer player)) {
            return; // only mobs newly targeting a player
        }
        // A mob that already targets him isn't re-stamped, so repeated target events can't extend
        // the window.
        if (!isDeadpool(player) || mob.getTarget() == player) {
            return;
        }
        FRESH_TARGETS.put(mob.getUUID(), now(player));
        // Above 256 entries, drops stamps older than the window; e.g. at tick 1000 with a 2-second
        // window, stamps before tick 960 go.
        if (FRESH_TARGETS.size() > 256) { // prune stale entries once the map grows
            long cutoff = now(player) - (long) (MarvelBalanceConfig.READ_THE_SCRIPT_WINDOW.get() * 20.0);
            FRESH_TARGETS.values().removeIf(t -> t < cutoff);
        }
    }

    // ── Kill taunts + ambient polling ────────────────────────────────────────

    public static void onAnyDeath(LivingDeathEvent event) {
        // Counts only kills by a Deadpool player whose victim isn't himself.
        if (event.isCanceled()
                || !(event.getSource().getEntity() instanceof ServerPlayer player)
                || player == event.getEntity() || !isDeadpool(player)) {
            return;
        }
        LivingEntity dead = event.getEntity();
        // taunt combo: 3 deaths inside 4s
        long now = now(player);
        Deque<Long> kills = KILLS.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>());
        kills.addLast(now);
        // Keeps kills within 80 ticks of this one, e.g. kills at ticks 100, 150 and 175 all stay
        // and trigger combo.
        while (!kills.isEmpty() && now - kills.peekFirst() > 80) {
            kills.removeFirst();
        }
        if (kills.size() >= 3) {
            // Clearing means a fourth quick kill starts a new count rather than firing again.
            kills.clear();
            DeadpoolNarration.say(player, "combo");
        }
        // gun kata: kills INSIDE his own unload volley (still-open window)
        Unload volley = UNLOADS.get(player.getUUID());
        // Short-circuit means kills only grows for victims his current volley hit; the entry
        // exists until tickUnload removes it after endsAt.
        if (volley != null && volley.hit.contains(dead.getUUID())
                && ++volley.kills >= 5) {
            DeadpoolAdvancements.award(player, "gun_kata");
        }
        // Any kill by him while the pause is running qualifies, whether or not the victim was
        // stunned.
        if (now < PAUSED_UNTIL.getOrDefault(player.getUUID(), 0L)) {
            DeadpoolAdvancements.award(player, "unpause");
        }
        // Needs an explosion-type kill inside the 60-tick fumble window.
        if (now < FUMBLE_UNTIL.getOrDefault(player.getUUID(), 0L)
                && event.getSource().is(net.minecraft.tags.DamageTypeTags.IS_EXPLOSION)) {
            DeadpoolAdvancements.award(player, "self_inflicted_combo");
        }
        // Plays for each HydraAgent death, on top of the combo line above.
        if (dead instanceof HydraAgent) {
            DeadpoolNarration.say(player, "hydra");
        }
    }

    /**
     * Runs every 10 ticks and calls say again while a swelling creeper stays within 6 blocks.
     */
    private static void tickThreats(ServerPlayer player) {
        // creeper actively swelling within 6 blocks
        if (!player.level().getEntitiesOfClass(net.minecraft.world.entity.monster.Creeper.class,
                player.getBoundingBox().inflate(6.0),
                creeper -> creeper.getSwellDir() > 0).isEmpty()) {
            DeadpoolNarration.say(player, "creeper");
        }
    }

    /** Edge-triggered ambient moods + position-watching lines (every second). */
    private static void tickAmbient(ServerPlayer player) {
        // Created on first poll; onBreak shares the same entry for its digDown counter.
        Ambient ambient = AMBIENT.computeIfAbsent(player.getUUID(), id -> new Ambient());
        ServerLevel level = player.serverLevel();
        long now = now(player);

        // low health, while not downed
        if (player.getHealth() < player.getMaxHealth() * 0.25F && !HealingFactor.isDowned(player)) {
            // Level-triggered rather than edge-triggered, so say is called every second while
            // health stays under 25%.
            DeadpoolNarration.say(player, "low_health");
        }

        // Night counts only in the overworld, so changing dimension clears the flag.
        boolean night = level.dimension() == Level.OVERWORLD && level.isNight();
        if (night && !ambient.night) {
            DeadpoolNarration.say(player, "night");
        }
        ambient.night = night;

        // Checks the block above his feet position.
        boolean rain = level.isRainingAt(player.blockPosition().above());
        if (rain && !ambient.rain) {
            DeadpoolNarration.say(player, "rain");
        }
        ambient.rain = rain;

        // Below Y -40 counts as deep.
        boolean deep = player.getY() < -40;
        if (deep && !ambient.deep) {
            DeadpoolNarration.say(player, "deep");
        }
        ambient.deep = deep;

        boolean deepDark = level.getBiome(player.blockPosition()).is(Biomes.DEEP_DARK);
        if (deepDark && !ambient.deepDark) {
            DeadpoolNarration.say(player, "deep_dark");
        }
        ambient.deepDark = deepDark;

        // getFreeSlot returns -1 when no empty slot is left.
        boolean full = player.getInventory().getFreeSlot() == -1;
        if (full && !ambient.full) { // edge only: not full → full
            DeadpoolNarration.say(player, "inventory_full");
        }
        ambient.full = full;

        // sleeping is stored every poll, so waking and sleeping again fires the line again.
        if (player.isSleeping() && !ambient.sleeping) { // edge only: just fell asleep
            DeadpoolNarration.say(player, "sleep");
        }
        ambient.sleeping = player.isSleeping();

        // running out of air underwater
        if (player.isUnderWater() && player.getAirSupply() < 60) {
            // Level-triggered while underwater with less than 60 air left.
            DeadpoolNarration.say(player, "drowning");
        }

        // idle: no movement or turning for a full minute
        if (player.position().distanceToSqr(ambient.lastPosition) > 0.01
                || Math.abs(player.getYRot() - ambient.lastYRot) > 1.0F) {
            // Counts as movement beyond 0.1 blocks (squared 0.01) or more than 1 degree of yaw;
            // pitch changes alone are ignored.
            ambient.lastPosition = player.position();
            ambient.lastYRot = player.getYRot();
            ambient.lastMoved = now;
        } else if (now - ambient.lastMoved >= 1200) { // standing still a full minute
            // Resetting lastMoved makes the idle line repeat once per further 1200 ticks of
            // standing still.
            ambient.lastMoved = now;
            DeadpoolNarration.say(player, "idle");
        }

        // warden nearby
        if (!level.getEntitiesOfClass(net.minecraft.world.entity.monster.warden.Warden.class,
                player.getBoundingBox().inflate(24)).isEmpty()) {
            // Nearby checks below are level-triggered and call say every second while the entity
            // stays in range.
            DeadpoolNarration.say(player, "warden");
        }

        // ender dragon nearby
        if (!level.getEntitiesOfClass(net.minecraft.world.entity.boss.enderdragon.EnderDragon.class,
                player.getBoundingBox().inflate(96)).isEmpty()) {
            // Uses a 96-block inflation, much wider than the other checks.
            DeadpoolNarration.say(player, "dragon");
        }

        // entities tagged as watchers nearby
        if (!level.getEntities(player, player.getBoundingBox().inflate(48),
                entity -> entity.getType().is(ModTags.DEADPOOL_WATCHERS)).isEmpty()) {
            // Matches any entity type in the DEADPOOL_WATCHERS tag within 48 blocks, excluding
            // himself.
            DeadpoolNarration.say(player, "watcher");
        }

        // hydra agents nearby
        if (!level.getEntitiesOfClass(HydraAgent.class,
                player.getBoundingBox().inflate(24)).isEmpty()) {
            // A HydraAgent nearby triggers the same line key as killing one.
            DeadpoolNarration.say(player, "hydra");
        }

        // exactly two mobs targeting him
        if (level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(24),
                mob -> mob.getTarget() == player).size() == 2) {
            // Only exactly two mobs with him as their target within 24 blocks; three or more stay
            // silent.
            DeadpoolNarration.say(player, "two_mobs");
        }
    }

    // ── One-shot gags ────────────────────────────────────────────────────────

    private static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Listeners below ignore anyone who isn't Deadpool.
        if (!(event.getEntity() instanceof ServerPlayer player) || !isDeadpool(player)) {
            return;
        }
        // Only the nether and the end get lines; returning to the overworld says nothing.
        if (event.getTo() == Level.NETHER) {
            DeadpoolNarration.say(player, "nether");
        } else if (event.getTo() == Level.END) {
            DeadpoolNarration.say(player, "end");
        }
    }

    private static void onFinishUsing(LivingEntityUseItemEvent.Finish event) {
        // Only finished uses of items with food properties count, so drinking potions stays
        // silent.
        if (event.getEntity() instanceof ServerPlayer player && isDeadpool(player)
                && event.getItem().getFoodProperties(player) != null) {
            DeadpoolNarration.say(player, "eat");
        }
    }

    /**
     * A lucky-namespace block and dig-down are checked independently, so one break can trigger
     * both.
     */
    private static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || !isDeadpool(player)) {
            return;
        }
        // blocks from the "lucky" namespace
        var id = BuiltInRegistries.BLOCK.getKey(event.getState().getBlock());
        // Matches the block registry namespace exactly.
        if ("lucky".equals(id.getNamespace())) {
            DeadpoolNarration.say(player, "lucky");
        }
        // dig down: three blocks in a row straight below him while looking down
        Ambient ambient = AMBIENT.computeIfAbsent(player.getUUID(), uuid -> new Ambient());
        // Only the block directly under his feet, broken while pitch exceeds 60 degrees (looking
        // down), counts; any other break resets the streak.
        if (event.getPos().equals(player.blockPosition().below()) && player.getXRot() > 60.0F) {
            // The counter resets after the line, so a further three in a row are needed for the
            // next one.
            if (++ambient.digDown >= 3) {
                ambient.digDown = 0;
                DeadpoolNarration.say(player, "dig_down");
            }
        } else {
            ambient.digDown = 0;
        }
    }

    /**
     * Open events from every container are seen here; only CraftingMenu gets a line.
     */
    private static void onOpenContainer(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isDeadpool(player)) {
            return;
        }
        // crafting table opened
        if (event.getContainer() instanceof net.minecraft.world.inventory.CraftingMenu) {
            // Fires on every crafting-table open.
            DeadpoolNarration.say(player, "crafting");
        }
    }
}
