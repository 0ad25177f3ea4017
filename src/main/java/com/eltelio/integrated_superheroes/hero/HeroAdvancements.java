/*
 * Tracks server-side progress toward the mod's advancements. The listeners added by register()
 * react to damage, deaths, creeper explosions and ticks, and they call award, count, flag or
 * travel, which keep counters and flags in a compound tag inside each player's persistent data. A
 * power action is credited through a Cast: while a cast is current, each entity it damages is
 * tagged in TAGGED with a deadline, and onDeath credits a later death of that entity back to the
 * cast. Kill windows in WINDOWS count a player's kills until their deadline. The server tick
 * prunes expired tags and windows every 100 ticks. All maps are static and shared by every player.
 */
package com.eltelio.integrated_superheroes.hero;

import com.stxllarplanes.marvellegacy.entity.projectile.WebShot;
import com.stxllarplanes.marvellegacy.init.AttachmentsRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side tracking for the mod's hero advancements.
 */
public final class HeroAdvancements {

    /**
     * Names the sub-tag under "PlayerPersisted" that holds every counter and flag of this class,
     * so counter paths, flag keys and the two keys below share one namespace.
     */
    private static final String DATA = "integrated_superheroes_advancements";
    /**
     * POWERS holds a compound with one boolean per power id ever seen, and LAST_POWER holds the
     * primary power recorded at the previous 20-tick check.
     */
    private static final String POWERS = "powers";
    private static final String LAST_POWER = "last_power";

    /** power id -> the branch page its feats live on. */
    private static final Map<String, String> BRANCHES = new HashMap<>();

    static {
        // Each entry maps a power id to its branch path, and tickPowers derives the group root
        // from the text before the first slash, so "x_men/cyclops" also awards "x_men/root".
        branch("x_men/cyclops", "optic_blasts_scott_summers");
        branch("x_men/iceman", "cryokinesis_bobby_drake");
        branch("x_men/storm", "weather_manipulation_ororo_munroe");
        branch("x_men/colossus", "organic_steel_piotr_rasputin");
        branch("x_men/kitty_pryde", "phasing_kitty_pryde");
        branch("x_men/wolverine", "weapon_x_logan");
        branch("x_men/magneto", "magnetism_erik_lehnsherr");
        branch("x_men/gambit", "kinetic_charge_remy_lebeau");
        branch("x_men/rogue", "absorption_anna_marie");
        branch("x_men/jubilee", "pyrotechnics_jubilation_lee");
        branch("fantastic_four/mr_fantastic", "elasticity_reed_richards");
        branch("fantastic_four/invisible_woman", "invisibility_sue_storm");
        branch("fantastic_four/human_torch", "flame_on_johnny_storm");
        branch("fantastic_four/thing", "rock_hide_ben_grimm");
        branch("avengers/captain_america", "super_soldier_steve_rogers");
        branch("avengers/hulk", "gamma_mutation_bruce_banner");
        branch("avengers/binary", "binary_carol_danvers");
        branch("avengers/scarlet_witch", "chaos_magic_wanda_maximoff");
        branch("avengers/quicksilver", "super_speed_pietro_maximoff");
        branch("avengers/black_panther", "heart_shaped_herb_tchalla");
        branch("street_level/spider_man", "spider_powers_peter_parker");
        branch("street_level/daredevil", "radar_sense_matt_murdock");
        branch("street_level/squirrel_girl", "squirrel_powers_doreen_green");
        branch("viltrumite/viltrumite", "viltrumite_blood_omni_man");
    }

    /**
     * Keyed by power id, so a second call for the same power replaces the earlier path.
     */
    private static void branch(String path, String power) {
        BRANCHES.put(power, path);
    }

    private HeroAdvancements() {}

    /**
     * Damage and death listeners run at lowest priority and skip canceled events. Call this once,
     * because each call registers every listener again and would double every count.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.Post.class,
                HeroAdvancements::onDamage);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class, HeroAdvancements::onDeath);
        NeoForge.EVENT_BUS.addListener(HeroAdvancements::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(HeroAdvancements::onServerTick);
        NeoForge.EVENT_BUS.addListener(HeroAdvancements::onExplosion);
    }

    /* ---------- tracker plumbing ---------- */

    /** Grants every remaining criterion of the given advancement. */
    public static void award(ServerPlayer player, String path) {
        // An unknown path gives a null holder and is ignored without error. Awarding each
        // remaining criterion completes the advancement whatever its criteria are, and a finished
        // advancement has none left, so repeat calls do nothing.
        AdvancementHolder holder = player.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("integrated_superheroes", path));
        if (holder == null) return;
        for (String criterion : player.getAdvancements().getOrStartProgress(holder).getRemainingCriteria()) {
            player.getAdvancements().award(holder, criterion);
        }
    }

    /**
     * Creates both nested compounds on first use so callers always get a tag stored on the player,
     * and writes to it persist with the player data.
     */
    private static CompoundTag data(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData();
        if (!persisted.contains("PlayerPersisted")) persisted.put("PlayerPersisted", new CompoundTag());
        CompoundTag root = persisted.getCompound("PlayerPersisted");
        if (!root.contains(DATA)) root.put(DATA, new CompoundTag());
        return root.getCompound(DATA);
    }

    /**
     * A missing counter reads as 0. The total keeps growing after the goal, and later calls just
     * re-award. Example: count(p, path, 1, 250) reaches 250.0 and awards on its 250th call.
     */
    public static void count(ServerPlayer player, String path, double amount, double goal) {
        CompoundTag tag = data(player);
        double value = tag.getDouble(path) + amount;
        tag.putDouble(path, value);
        if (value >= goal) award(player, path);
    }

    /** One-shot flag. Returns true only the first time the key is set. */
    public static boolean flag(ServerPlayer player, String key) {
        // A missing key reads false, so the first call stores true and returns true, and every
        // later call returns false.
        CompoundTag tag = data(player);
        if (tag.getBoolean(key)) return false;
        tag.putBoolean(key, true);
        return true;
    }

    /**
     * Reads the flag without setting it.
     */
    public static boolean flagged(ServerPlayer player, String key) {
        return data(player).getBoolean(key);
    }

    /**
     * Keyed by the UUID string joined with the path, so one player can track several modes at
     * once.
     */
    private static final Map<String, Vec3> LAST_POSITIONS = new HashMap<>();

    /**
     * Accumulates the distance moved while the mode is active. Call every
     * tick; jumps of 8 blocks or more (teleports) are ignored.
     */
    public static void travel(ServerPlayer player, String path, boolean active, double goal) {
        String key = player.getUUID() + path;
        Vec3 last = LAST_POSITIONS.get(key);
        // Dropping the entry when the mode is off means the next active tick only records a
        // starting point, and the gap while inactive is never counted.
        if (!active) {
            LAST_POSITIONS.remove(key);
            return;
        }
        Vec3 position = player.position();
        LAST_POSITIONS.put(key, position);
        if (last == null) return;
        // Example: a move from (0,64,0) to (0.3,64,0.4) adds 0.5. A 10-block jump adds nothing,
        // but the new position still becomes the base for the next tick.
        double moved = position.distanceTo(last);
        if (moved < 8.0) count(player, path, moved, goal);
    }

    /** True when the player's primary power is exactly the given hero. */
    public static boolean isPower(Player player, String power) {
        // Without the attachment there is no primary power, so this returns false instead of
        // reading data.
        if (!player.hasData(AttachmentsRegistry.PLAYER_DATA.get())) return false;
        return power.equals(HeroPowers.data(player).getPrimaryPower());
    }

    /** Credits a Thing player's thrown block hitting a target. */
    public static void thrownBlock(ServerPlayer holder, LivingEntity target) {
        if (holder == null || !isPower(holder, "rock_hide_ben_grimm")) return;
        // A throwaway cast with a one-kill goal tags the target, so if it dies within the default
        // 200 ticks and onDeath accepts the killer, the path is awarded.
        cast(holder).kills(e -> true, "fantastic_four/thing/yancy_street_special").hit(target);
    }

    /* ---------- attribution ---------- */

    /**
     * Advancement context for one power action: tracks the distinct targets
     * it hits and credits their deaths to the caster.
     */
    public static final class Cast {
        private final ServerPlayer player;
        /**
         * Distinct target UUIDs. Goals are paired with paths, and a null path disables that award.
         */
        private final Set<UUID> hits = new HashSet<>();
        private int kills;
        private int hitGoal; private String hitPath;
        private int killGoal; private String killPath;
        /**
         * Accepts every target unless kills(filter, path) replaces it.
         */
        private Predicate<LivingEntity> killFilter = e -> true;
        /**
         * 200 ticks is 10 seconds at 20 ticks per second.
         */
        private int memoryTicks = 200;

        private Cast(ServerPlayer player) { this.player = player; }

        /**
         * Builders return this so calls chain, and kills(filter, path) means one matching death.
         */
        public Cast hits(int distinct, String path) { this.hitGoal = distinct; this.hitPath = path; return this; }
        public Cast kills(int count, String path) { this.killGoal = count; this.killPath = path; return this; }
        public Cast kills(Predicate<LivingEntity> filter, String path) { this.killFilter = filter; return kills(1, path); }

        /** Deaths are credited this long after the last tag (default 10s). */
        public Cast memory(int ticks) { this.memoryTicks = ticks; return this; }

        /** Runs the action with this cast current, restoring the prior one after. */
        public void run(Runnable action) { HeroAdvancements.within(this, action); }

        /**
         * The caster is never tagged. A new tag replaces any earlier one on the same target, so
         * the last cast to hit an entity owns its death.
         */
        public void hit(LivingEntity target) {
            if (target == player) return;
            TAGGED.put(target.getUUID(), new Tagged(this, player.server.getTickCount() + memoryTicks));
            // Awards only when a new UUID is added. With hits(3, path), the third distinct target
            // awards, and repeat hits on one target never do.
            if (hits.add(target.getUUID()) && hitPath != null && hits.size() >= hitGoal) award(player, hitPath);
        }

        private void killed(LivingEntity target) {
            // Only deaths passing the filter count. Kills accumulate on this object, so a goal
            // above one needs the same Cast to tag every victim.
            if (killPath == null || !killFilter.test(target)) return;
            if (++kills >= killGoal) award(player, killPath);
        }
    }

    /**
     * until is an absolute server tick count.
     */
    private record Tagged(Cast cast, long until) {}

    /**
     * Thread-local, so a cast current on one thread never leaks into another.
     */
    private static final java.lang.ThreadLocal<Cast> CURRENT = new java.lang.ThreadLocal<>();

    /** Opens a cast without making it current. */
    public static Cast cast(ServerPlayer player) { return new Cast(player); }
    /**
     * Null outside within, and onDamage then tags nothing for a cast.
     */
    public static Cast current() { return CURRENT.get(); }

    public static void within(Cast cast, Runnable action) {
        // A null cast still runs the action, just without attribution.
        if (cast == null) { action.run(); return; }
        Cast previous = CURRENT.get();
        CURRENT.set(cast);
        // Restoring in finally keeps the outer cast current after a nested cast or an exception.
        try { action.run(); } finally { CURRENT.set(previous); }
    }

    /**
     * One tag per entity, so a newer tag overwrites an older one. WINDOWS holds a list per player
     * because windows may overlap.
     */
    private static final Map<UUID, Tagged> TAGGED = new HashMap<>();
    private static final Map<UUID, java.util.List<Window>> WINDOWS = new HashMap<>();

    /** Awards after N kills logged inside a window; prune by tick. */
    public static void window(ServerPlayer player, int ticks, int kills, String path) {
        // Each call adds a fresh window counting from zero. Example: window(p, 100, 3, path) at
        // tick 1000 awards on the third kill at or before tick 1100.
        WINDOWS.computeIfAbsent(player.getUUID(), k -> new java.util.ArrayList<>())
                .add(new Window(player.server.getTickCount() + ticks, kills, path));
    }

    private static final class Window {
        private final long until; private final int goal; private final String path; private int kills;
        private Window(long until, int goal, String path) { this.until = until; this.goal = goal; this.path = path; }
    }

    /* ---------- events ---------- */

    private static void onDamage(LivingDamageEvent.Post event) {
        // This is the Post event, so the damage has already been applied. Any damage dealt while a
        // cast is current tags the target, whatever its source.
        LivingEntity target = event.getEntity();
        Cast cast = current();
        if (cast != null) cast.hit(target);
        // squirrel swarm: boss hits are credited to the summoner.
        if (event.getSource().getEntity() instanceof SwarmSquirrel squirrel
                && squirrel.getOwner() instanceof ServerPlayer summoner
                && target.getType().is(Tags.EntityTypes.BOSSES)) {
            // Each boss hit by an owned SwarmSquirrel starts a fresh cast for the owner with a
            // 600-tick memory, so the boss dying within 30 seconds awards the path.
            cast(summoner).memory(600).kills(e -> true, "street_level/squirrel_girl/unbeatable").hit(target);
        }
    }

    private static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // All tracking maps are server state, so client deaths are skipped.
        if (entity.level().isClientSide) return;
        // The tag is removed whether or not it is credited, so one death credits at most once.
        Tagged tag = TAGGED.remove(entity.getUUID());
        Entity killer = event.getSource().getEntity();
        // Credit needs a death by the deadline and a killer that is absent, the caster, or a
        // SwarmSquirrel. When no entity killed it, the caster is treated as the killer for the
        // checks below.
        if (tag != null && entity.getServer() != null && entity.getServer().getTickCount() <= tag.until()
                && (killer == null || killer == tag.cast().player || killer instanceof SwarmSquirrel)) {
            tag.cast().killed(entity);
            if (killer == null) killer = tag.cast().player;
        }
        // Only kills by a server player continue, and killing oneself is excluded.
        if (!(killer instanceof ServerPlayer player) || player == entity) return;

        // kill windows
        java.util.List<Window> windows = WINDOWS.get(player.getUUID());
        if (windows != null) {
            // An expired window stays in the list until the server tick prunes it, but the time
            // check stops it counting.
            long now = player.server.getTickCount();
            // Every live window counts the kill. Reaching the goal awards, and later kills just
            // re-award.
            for (Window w : windows) if (now <= w.until && ++w.kills >= w.goal) award(player, w.path);
        }

        // power-state kill checks
        if (isPower(player, "invisibility_sue_storm") && InvisibleWomanPower.isInvisible(player)
                && entity instanceof Mob mob && mob.getTarget() != player) {
            // Awarded only when the mob was not targeting the player at its death.
            award(player, "fantastic_four/invisible_woman/peekaboo");
        }
        if (isPower(player, "radar_sense_matt_murdock")) {
            // Dark means both block light and sky light are 0 at the eye position.
            boolean dark = player.level().getBrightness(LightLayer.BLOCK, BlockPos.containing(player.getEyePosition())) == 0
                    && player.level().getBrightness(LightLayer.SKY, BlockPos.containing(player.getEyePosition())) == 0;
            if (dark || player.hasEffect(MobEffects.BLINDNESS) || player.hasEffect(MobEffects.DARKNESS)) {
                award(player, "street_level/daredevil/blind_faith");
            }
        }
        // The direct entity must be the player, so projectile kills do not count. 250 such kills
        // with the claws state awards the path.
        if (isPower(player, "weapon_x_logan") && event.getSource().getDirectEntity() == player
                && HeroPowers.data(player).hasState("claws_active")) {
            count(player, "x_men/wolverine/best_there_is", 1, 250);
        }
    }

    /** A Spider-Man close to a creeper blast that did not catch him. */
    private static void onExplosion(ExplosionEvent.Detonate event) {
        // Only creeper explosions count. 64 is 8 squared, so the player must be within 8 blocks
        // and absent from the affected entities.
        if (!(event.getExplosion().getDirectSourceEntity() instanceof Creeper)) return;
        for (Player player : event.getLevel().players()) {
            if (player instanceof ServerPlayer server && isPower(server, "spider_powers_peter_parker")
                    && server.distanceToSqr(event.getExplosion().getDirectSourceEntity()) < 64.0
                    && !event.getAffectedEntities().contains(server)) {
                award(server, "street_level/spider_man/tingle");
            }
        }
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        long now = event.getServer().getTickCount();
        // Pruning runs once every 100 ticks, so entries can outlive their deadline by up to 99
        // ticks. onDeath and the window loop compare times themselves.
        if (now % 100 != 0) return;
        TAGGED.values().removeIf(t -> now > t.until());
        // An explicit iterator lets empty lists be removed mid-loop without a
        // ConcurrentModificationException.
        var it = WINDOWS.entrySet().iterator();
        while (it.hasNext()) {
            var list = it.next().getValue();
            list.removeIf(w -> now > w.until);
            if (list.isEmpty()) it.remove();
        }
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Spider checks run every tick because travel and the ceiling counter measure per tick,
        // while the other checks run once every 20 player ticks.
        if (isPower(player, "spider_powers_peter_parker")) tickSpider(player);
        if (player.tickCount % 20 != 0) return;

        tickPowers(player);
        tickIronMan(player);
    }

    private static void tickPowers(ServerPlayer player) {
        if (!player.hasData(AttachmentsRegistry.PLAYER_DATA.get())) return;
        String power = HeroPowers.data(player).getPrimaryPower();
        // Skips a missing or "none" power and any id that is neither legacy nor registered in
        // HeroPowers.
        if (power == null || "none".equals(power)
                || (!LEGACY_POWERS.contains(power) && HeroPowers.get(power) == null)) return;

        String branch = BRANCHES.get(power);
        if (branch != null) {
            // The group root is awarded before the branch, and both repeat harmlessly each check.
            award(player, branch.substring(0, branch.indexOf('/')) + "/root");
            award(player, branch); // holding the power unlocks its branch
        }

        // a change of primary power since the last check
        CompoundTag tag = data(player);
        String last = tag.getString(LAST_POWER);
        // An empty string means no earlier check, so only a real change, for example from one
        // power to another, awards.
        if (!last.isEmpty() && !last.equals(power)) award(player, "avengers/identity_crisis");
        tag.putString(LAST_POWER, power);

        // every power ever held, for the collection advancements
        CompoundTag powers = tag.getCompound(POWERS);
        powers.putBoolean(power, true);
        // Putting the compound back stores it when getCompound returned a new, unattached tag for
        // a missing key.
        tag.put(POWERS, powers);
        // Needs 10 distinct power ids.
        if (powers.size() >= 10) award(player, "avengers/power_sampler");
        boolean all = true;
        // Needs every legacy id and every registered hero id. With &= the loops keep scanning but
        // cannot turn all back to true.
        for (String legacy : LEGACY_POWERS) all &= powers.contains(legacy);
        for (HeroPower hero : HeroPowers.all()) all &= powers.contains(hero.id());
        if (all) award(player, "avengers/who_needs_a_team");
    }

    /* ---------- per-hero checks ---------- */

    private static void tickIronMan(ServerPlayer player) {
        java.util.Set<String> marks = new HashSet<>();
        // Only the main inventory items and the armor slots are scanned, and the set holds
        // distinct suit ids.
        for (ItemStack stack : player.getInventory().items) addMark(stack, marks);
        for (ItemStack stack : player.getInventory().armor) addMark(stack, marks);
        if (!marks.isEmpty()) award(player, "avengers/iron_man/mark_ii_prototype");
        if (marks.size() >= 10) award(player, "avengers/iron_man/house_party_protocol");

        // The avengers root and the branch are awarded only while a full suit is worn.
        if (IronManSuits.fullSuitId(player) == null) return;
        award(player, "avengers/root");
        award(player, "avengers/iron_man");

        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        // Requires being airborne, out of water, with a chest item that has energy storage
        // reporting 0 FE, and air two blocks below.
        if (!player.onGround() && !player.isInWater() && IronManEnergy.hasEnergy(chest)
                && IronManEnergy.getFE(chest) <= 0
                && player.level().getBlockState(player.blockPosition().below(2)).isAir()) {
            award(player, "avengers/iron_man/running_on_fumes");
        }
    }

    private static void addMark(ItemStack stack, java.util.Set<String> marks) {
        if (stack.isEmpty()) return;
        // A null id marks a non-suit item, which adds nothing.
        String armor = IronManSuits.suitId(stack.getItem());
        if (armor != null) marks.add(armor);
    }

    /**
     * Accepted by tickPowers even when HeroPowers has no entry, and required for the
     * who_needs_a_team check.
     */
    private static final Set<String> LEGACY_POWERS = Set.of("spider_powers_peter_parker", "weapon_x_logan");

    /**
     * Consecutive ceiling ticks per player, updated only while the player holds the spider power.
     */
    private static final Map<UUID, Integer> CEILING_TICKS = new HashMap<>();

    private static void tickSpider(ServerPlayer player) {
        // "Swinging" is a web attached while the player is in the air.
        boolean swinging = !player.onGround()
                && !player.level().getEntitiesOfClass(WebShot.class,
                        player.getBoundingBox().inflate(64),
                        web -> web.getHolder() == player && web.isInGround() && !web.isFinished()).isEmpty();
        // 1000 blocks of swinging travel awards the path.
        travel(player, "street_level/spider_man/thwip", swinging, 1000);

        // On a ceiling means the WallClimbCeiling state, or being airborne and not flying with
        // vertical speed under 0.01 while the block just above the head has a collision shape.
        boolean ceiling = HeroPowers.data(player).hasState("WallClimbCeiling")
                || (!player.onGround() && !player.getAbilities().flying
                        && Math.abs(player.getDeltaMovement().y) < 0.01
                        && !player.level().getBlockState(BlockPos.containing(
                                player.getX(), player.getBoundingBox().maxY + 0.1, player.getZ())).getCollisionShape(player.level(),
                                BlockPos.containing(player.getX(), player.getBoundingBox().maxY + 0.1, player.getZ())).isEmpty());
        // Counts consecutive ticks spent on a ceiling.
        int ticks = ceiling ? CEILING_TICKS.getOrDefault(player.getUUID(), 0) + 1 : 0;
        // Any tick off the ceiling resets the count to 0.
        CEILING_TICKS.put(player.getUUID(), ticks);
        // 40 ticks is 2 seconds at 20 ticks per second, and longer stays just re-award.
        if (ticks >= 40) award(player, "street_level/spider_man/ceiling_fan");
    }
}
