/*
 * Runs per-player colonies of mobs that serve a helmet wearer, in three parts: a per-tick upkeep
 * loop, helmet abilities that spawn, recruit, aim and order members, and event hooks that stop
 * members from turning on their owner or dropping loot. Two static maps hold the shared state:
 * MEMBERS maps each bound mob to its Member record, and COLONIES maps each owner UUID to that
 * colony's kind, standing order, respawn timers and chew job. A mob becomes a member through bind,
 * which writes the persistent tag and then attach, or through onJoin re-attaching a tagged
 * recruit. It stops being one through release, vanish, onLeave or disband. tick must be called for
 * each player every server tick. Goal installation is delegated to PymGoals, which reads the
 * Member fields written here.
 */
package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.compat.AntarchyColony;
import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.hero.HeroAbilities;
import com.eltelio.integrated_superheroes.hero.HeroAdvancements;
import com.eltelio.integrated_superheroes.hero.HeroFx;
import com.eltelio.integrated_superheroes.hero.HeroGnaw;
import com.eltelio.integrated_superheroes.hero.HeroStun;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * The ant and wasp colonies commanded through the Pym helmets.
 * <p>Summoned members are Antarchy mobs spawned near the player; recruited ones are wild Antarchy
 * mobs won over with pheromones; Anthony is the giant ant that follows the ant helmet. Each member
 * is tagged in its persistent data with its owner, role and kind.</p>
 */
public final class PymColony {

    private PymColony() {
    }

    // Colony orders.
    public static final String DEFEND = "defend";
    public static final String ATTACK = "attack";
    public static final String FORAGE = "forage";
    public static final String CHEW = "chew";
    public static final String SCREEN = "screen";
    public static final String STAY = "stay";

    // The helmet's commands, by colony.
    private static final Set<String> ANT_ORDERS = Set.of(DEFEND, ATTACK, FORAGE, CHEW, STAY);
    /**
     * Wasps get SCREEN instead of FORAGE and CHEW. An order outside the wearer's set makes
     * giveOrder return with no change and no message.
     */
    private static final Set<String> WASP_ORDERS = Set.of(DEFEND, ATTACK, SCREEN, STAY);

    /** Reach within which a termite counts toward chewing a block. */
    static final double CHEW_REACH = 2.5;

    /**
     * Key of the compound in the mob's persistent data. Its mere presence makes wild() refuse the
     * mob and makes onJoin inspect it, so removing it is what turns a mob back into an ordinary
     * one.
     */
    private static final String TAG = "integrated_superheroes_pym";
    private static final String OWNER = "owner";
    private static final String ROLE = "role";
    private static final String KIND = "kind";
    /**
     * Fixed id of Anthony's transient scale modifier; addOrUpdateTransientModifier with the same
     * id replaces the modifier rather than stacking a second one.
     */
    private static final ResourceLocation ANTHONY_SCALE =
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "anthony_scale");

    /**
     * Stored in the tag as name() and read back with valueOf in onJoin, so renaming a constant
     * makes existing tags fail to parse and be removed.
     */
    enum Role {
        /** Spawned by the helmet. Vanishes on dismiss, logout, or when left in another world. */
        SUMMONED,
        /** A wild Antarchy mob handed over via pheromones. Kept across reloads through its tag. */
        RECRUITED,
        /** The giant ant that follows the ant helmet. */
        ANTHONY
    }

    /**
     * One colony member and its behavior state; the goals it installs are kept in its lists.
     */
    static final class Member {
        final PathfinderMob mob;
        final UUID owner;
        final Role role;
        /** Which colony the member belongs to (ants vs wasps). */
        final PymHelmets.Kind kind;
        final List<Goal> goals = new ArrayList<>();
        final List<Goal> targetGoals = new ArrayList<>();

        // ── Behavior state, written by the commands and the tick ─────────────────────────────────
        BlockPos guard;
        /**
         * Target from sicEm when aimed at a mob. pickTarget returns it first while it stays
         * allowed and in the same level, and clears it otherwise.
         */
        LivingEntity focus;
        /**
         * Apart from the mob's last attacker, the only target onTarget lets through. command sets
         * it; setOrder and a guard command clear it.
         */
        LivingEntity sanctioned;
        /**
         * Overrun maneuver written by overrun(). overrun is the shared target; a non-null value
         * makes busy() true.
         */
        LivingEntity overrun;
        /**
         * Ticks left in the overrun window, starting at OVERRUN_TICKS.
         */
        int overrunTicks;
        /**
         * The member's rank by distance to the overrun target, 0 for the nearest.
         */
        int overrunIndex;
        /**
         * Sting Storm dive written by stingStorm(). dive is the target; a non-null value makes
         * busy() true.
         */
        LivingEntity dive;
        /**
         * Start delay of rank times the stagger setting, so the nearest wasp gets 0.
         */
        int diveDelay;
        /**
         * Reset to 0 each time a new dive is assigned.
         */
        int diveTicks;
        /**
         * Item held while foraging. dropCarried spawns it at the mob and resets this to EMPTY on
         * release, vanish and death, so the item is never discarded with the mob.
         */
        ItemStack carried = ItemStack.EMPTY;
        /**
         * The item entity a forager is heading for; setOrder clears it.
         */
        ItemEntity forage;
        /**
         * Position of this wasp in the list and size of that list, as last written by tickScreen.
         * screenCount starts at 1, not 0, until the first screen tick writes it.
         */
        int screenIndex;
        int screenCount = 1;
        /**
         * Game time from which this wasp may swat again; tickScreen sets it to the current time
         * plus the recharge ticks.
         */
        long screenReady;

        private Member(PathfinderMob mob, UUID owner, Role role, PymHelmets.Kind kind) {
            this.mob = mob;
            this.owner = owner;
            this.role = role;
            this.kind = kind;
        }

        boolean anthony() {
            return role == Role.ANTHONY;
        }

        /** Valid while this node is the registry's current owner of the mob. */
        boolean bound() {
            // Compares the registry's entry with == against this record, so a record goes stale
            // once the mob is re-attached under a new Member or removed, even if some code still
            // holds the old one.
            return MEMBERS.get(mob) == this && mob.isAlive();
        }

        /** Mid-maneuver or carrying a rider. */
        boolean busy() {
            // tickScreen skips busy wasps, so a wasp in the middle of an overrun or dive, or one
            // carrying a rider, never swats projectiles.
            return overrun != null || dive != null || mob.isVehicle();
        }

        /** The owner, if loaded in the mob's own level and alive. */
        ServerPlayer owner() {
            if (!(mob.level() instanceof ServerLevel level)) {
                return null;
            }
            // Null when the owner is offline, in another level or dead. allowed() then lets player
            // targets through without the owner's PvP check.
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
            return player != null && player.level() == level && player.isAlive() ? player : null;
        }

        /**
         * Anthony always acts on DEFEND. Other members read their owner's colony order and fall
         * back to DEFEND when the colony entry is gone, for example after disband removed it on
         * logout.
         */
        String order() {
            if (anthony()) {
                return DEFEND;
            }
            Colony colony = COLONIES.get(owner);
            return colony == null ? DEFEND : colony.order;
        }
    }

    /**
     * Per-owner state. out tells whether the summoned army has been called. nextSummon and
     * anthonyBack are game times that gate respawns. chew is the active chewing job, or null.
     */
    private static final class Colony {
        private final PymHelmets.Kind kind;
        private boolean out;
        private String order = DEFEND;
        private long nextSummon;
        private long anthonyBack;
        private HeroGnaw chew;

        private Colony(PymHelmets.Kind kind) {
            this.kind = kind;
        }
    }

    /**
     * Keyed by mob. Owner lookups iterate values(), so each scan costs time in proportion to all
     * members of all players.
     */
    private static final Map<Mob, Member> MEMBERS = new WeakHashMap<>();
    /**
     * One colony per owner UUID. tick or colony() creates it on demand, disband removes it, and a
     * server stop clears the whole map.
     */
    private static final Map<UUID, Colony> COLONIES = new HashMap<>();

    /**
     * Every handler is static and works on the shared maps; a second call would add each listener
     * again, so every event would be handled twice.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(PymColony::onJoin);
        NeoForge.EVENT_BUS.addListener(PymColony::onLeave);
        NeoForge.EVENT_BUS.addListener(PymColony::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(PymColony::onTarget);
        NeoForge.EVENT_BUS.addListener(PymColony::onDrops);
        NeoForge.EVENT_BUS.addListener(PymColony::onExperience);
        NeoForge.EVENT_BUS.addListener(PymColony::onDeath);
        NeoForge.EVENT_BUS.addListener(PymColony::onInteract);
        NeoForge.EVENT_BUS.addListener(PymColony::onLogout);
        NeoForge.EVENT_BUS.addListener(PymColony::onServerStopped);
    }

    /**
     * Returns null for null, for entities that are not mobs and for mobs without a record, so
     * callers can pass a damage source's entity straight in.
     */
    static Member member(Entity entity) {
        return entity instanceof Mob mob ? MEMBERS.get(mob) : null;
    }

    /**
     * Only live members in the player's current level. Passing includeAnthony false is how the
     * swarm commands leave Anthony out. Each call builds a fresh list that callers may sort or
     * filter.
     */
    static List<Member> members(ServerPlayer player, boolean includeAnthony) {
        List<Member> found = new ArrayList<>();
        for (Member member : MEMBERS.values()) {
            if (member.owner.equals(player.getUUID()) && member.mob.isAlive()
                    && member.mob.level() == player.level() && (includeAnthony || !member.anthony())) {
                found.add(member);
            }
        }
        return found;
    }

    /**
     * Unlike members(), applies no level or alive filter, so disband and tickStrays also reach
     * members left behind in other levels.
     */
    private static List<Member> everywhere(UUID owner) {
        List<Member> found = new ArrayList<>();
        for (Member member : MEMBERS.values()) {
            if (member.owner.equals(owner)) {
                found.add(member);
            }
        }
        return found;
    }

    /**
     * Counts in the current level only, so members stranded elsewhere don't use up a cap. For
     * example, a cap of 6 with 4 summoned here leaves 2 missing in callColony.
     */
    private static long count(ServerPlayer player, Role role) {
        return members(player, true).stream().filter(member -> member.role == role).count();
    }

    /**
     * Null when the owner has no colony or no chew job; otherwise the block the HeroGnaw job
     * reports.
     */
    static BlockPos chewTarget(UUID owner) {
        Colony colony = COLONIES.get(owner);
        return colony == null || colony.chew == null ? null : colony.chew.target();
    }

    // ── Targeting ────────────────────────────────────────────────────────────────────────────────

    /**
     * Remember and engage a sanctioned target; the target-change hook only lets sanctioned
     * targets and revenge through.
     */
    static void command(Member member, LivingEntity target) {
        // sanctioned must be set before setTarget, because setTarget goes through the
        // target-change event and onTarget refuses anything that is neither sanctioned nor the
        // last attacker.
        member.sanctioned = target;
        member.mob.setTarget(target);
    }

    /** Never the owner, never another member of the army or the owner's pet, never a player at peace. */
    static boolean allowed(Member member, LivingEntity target) {
        // The cheap identity checks come first, so a null, dead or self target, or the owner, is
        // rejected before any registry lookup.
        if (target == null || !target.isAlive() || target == member.mob || target.getUUID().equals(member.owner)) {
            return false;
        }
        // Any member of the same owner is excluded, whatever its role or kind.
        if (member(target) instanceof Member ally && ally.owner.equals(member.owner)) {
            return false;
        }
        // Tamed animals whose owner UUID matches the colony owner are spared.
        if (target instanceof OwnableEntity pet && member.owner.equals(pet.getOwnerUUID())) {
            return false;
        }
        if (target instanceof Player player) {
            // Creative and spectator players are never targets, whatever the PvP rules.
            if (player.isCreative() || player.isSpectator()) {
                return false;
            }
            // Without an available owner, any survival player is allowed; otherwise the owner's
            // own canHarmPlayer rule decides.
            ServerPlayer owner = member.owner();
            return owner == null || owner.canHarmPlayer(player);
        }
        return true;
    }

    /**
     * Target priority: the commanded focus; enemies near the guard point (nothing when staying
     * without one); whatever hurt the owner; then, for fighting orders, what the owner hurt, mobs
     * targeting the owner, and under "attack" any nearby enemy.
     */
    static LivingEntity pickTarget(Member member, ServerPlayer owner) {
        // An invalid focus is cleared here, so the next call goes straight on to the order-based
        // search.
        if (member.focus != null) {
            if (allowed(member, member.focus) && member.focus.level() == member.mob.level()) {
                return member.focus;
            }
            member.focus = null;
        }
        String order = member.order();
        // STAY without a post picks nothing, not even whatever hurt the owner.
        if (STAY.equals(order) && member.guard == null) {
            return null;
        }
        // The 24-block box spans 12 blocks each way around the post, and the check against 144 (12
        // squared) trims it to a sphere; the enemy nearest the post wins. A guarding member
        // returns from here even when nothing is found.
        if (member.guard != null) {
            Vec3 post = Vec3.atCenterOf(member.guard);
            return member.mob.level().getEntitiesOfClass(LivingEntity.class,
                            AABB.ofSize(post, 24.0, 24.0, 24.0),
                            entity -> entity instanceof Enemy && entity.distanceToSqr(post) < 144.0
                                    && allowed(member, entity))
                    .stream().min(Comparator.comparingDouble(entity -> entity.distanceToSqr(post))).orElse(null);
        }
        // Whatever hurt the owner counts for 200 ticks after the hit, under every order that
        // reaches this point, FORAGE and CHEW included.
        LivingEntity attacker = owner.getLastHurtByMob();
        if (attacker != null && owner.tickCount - owner.getLastHurtByMobTimestamp() < 200
                && allowed(member, attacker)) {
            return attacker;
        }
        // Only DEFEND, ATTACK and SCREEN go on to pick targets of their own; FORAGE and CHEW stop
        // here with null.
        boolean auto = DEFEND.equals(order) || ATTACK.equals(order) || SCREEN.equals(order);
        if (!auto) {
            return null;
        }
        // The owner's own victim, under the same 200-tick window and within 20 blocks of the owner
        // (400 squared).
        LivingEntity mark = owner.getLastHurtMob();
        if (mark != null && owner.tickCount - owner.getLastHurtMobTimestamp() < 200 && allowed(member, mark)
                && mark.distanceToSqr(owner) < 400.0) {
            return mark;
        }
        // The last resort searches 16 blocks around the owner. Mobs aiming at the owner count
        // under any fighting order, while any Enemy counts only under ATTACK. The one nearest the
        // owner is chosen.
        List<LivingEntity> menace = owner.level().getEntitiesOfClass(LivingEntity.class,
                owner.getBoundingBox().inflate(16.0),
                entity -> entity != owner && allowed(member, entity)
                        && (entity instanceof Mob mob && mob.getTarget() == owner
                        || ATTACK.equals(order) && entity instanceof Enemy));
        return menace.stream().min(Comparator.comparingDouble(entity -> entity.distanceToSqr(owner))).orElse(null);
    }

    // ── The colony's heartbeat ───────────────────────────────────────────────────────────────────

    /** Per-player colony upkeep; does nothing without Antarchy. */
    public static void tick(ServerPlayer player) {
        // Without the compat flag nothing here runs, including disbanding.
        if (!ModCompat.ANTARCHY) {
            return;
        }
        // A colony of the wrong kind is torn down first, with recruits freed, so switching helmets
        // starts over with an empty colony of the new kind.
        PymHelmets.Kind wearing = PymAbilities.kind(player);
        Colony colony = COLONIES.get(player.getUUID());
        if (colony != null && colony.kind != wearing) {
            disband(player, true);
            colony = null;
        }
        if (wearing == null) {
            // Without a helmet, the check runs only every 40 ticks and only while members remain,
            // so a player with no colony costs just a modulo per tick.
            if (player.tickCount % 40 == 0 && !everywhere(player.getUUID()).isEmpty()) {
                disband(player, true);
            }
            return;
        }
        if (colony == null) {
            colony = new Colony(wearing);
            COLONIES.put(player.getUUID(), colony);
        }
        long gameTime = player.serverLevel().getGameTime();
        // Summons and Anthony are checked every 5 ticks and strays every 20, while chewing and
        // screening run on every tick their order is active.
        if (player.tickCount % 5 == 0) {
            tickSummons(player, colony, gameTime);
            tickAnthony(player, colony, gameTime);
        }
        if (player.tickCount % 20 == 0) {
            tickStrays(player);
        }
        if (CHEW.equals(colony.order)) {
            tickChew(player, colony);
        }
        if (SCREEN.equals(colony.order)) {
            tickScreen(player, gameTime);
        }
    }

    /**
     * Unlike tick, a kind mismatch here replaces the record without disbanding. The old order and
     * timers are dropped, and the entries in MEMBERS are left untouched.
     */
    private static Colony colony(ServerPlayer player, PymHelmets.Kind kind) {
        Colony colony = COLONIES.get(player.getUUID());
        if (colony == null || colony.kind != kind) {
            colony = new Colony(kind);
            COLONIES.put(player.getUUID(), colony);
        }
        return colony;
    }

    /**
     * While the colony is out, tops the summoned members back up to the cap, one per respawn interval.
     */
    private static void tickSummons(ServerPlayer player, Colony colony, long gameTime) {
        // nextSummon is reset after every check, whether or not a mob spawned, so at most one
        // member is added per interval. With RESPAWN_SECONDS at 3, the next attempt waits 60
        // ticks.
        if (!colony.out || gameTime < colony.nextSummon) {
            return;
        }
        if (count(player, Role.SUMMONED) < summonCap(colony.kind)) {
            summon(player, colony.kind, false);
        }
        colony.nextSummon = gameTime + (long) (PymConfig.RESPAWN_SECONDS.get() * 20.0);
    }

    private static void tickAnthony(ServerPlayer player, Colony colony, long gameTime) {
        // Only an Anthony in the player's current level counts here.
        Member anthony = members(player, true).stream().filter(Member::anthony).findFirst().orElse(null);
        // Turning the setting off or wearing the wasp helmet removes Anthony on the next 5-tick
        // check.
        if (colony.kind != PymHelmets.Kind.ANT || !PymConfig.ANTHONY.get()) {
            if (anthony != null) {
                vanish(anthony);
            }
            return;
        }
        if (anthony == null) {
            // anthonyBack stays 0 until Anthony dies, so the first one spawns at once.
            if (gameTime < colony.anthonyBack) {
                return;
            }
            // Spawned with flourish true, so the dig-out burst uses 14 particles instead of 8.
            PathfinderMob mob = spawn(player, "antarchy:brown_ant", PymHelmets.Kind.ANT,
                    PymConfig.ANTHONY_HEALTH.get(), PymConfig.ANTHONY_DAMAGE.get(), true);
            if (mob == null) {
                return;
            }
            mob.setCustomName(net.minecraft.network.chat.Component.literal("Anthony"));
            AttributeInstance scale = mob.getAttribute(Attributes.SCALE);
            if (scale != null) {
                // ADD_MULTIPLIED_BASE adds base times amount. With ANTHONY_SCALE at 3 the amount
                // is 2, so a base scale of 1 becomes 3.
                scale.addOrUpdateTransientModifier(new AttributeModifier(ANTHONY_SCALE,
                        PymConfig.ANTHONY_SCALE.get() - 1.0,
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
            AttributeInstance stepHeight = mob.getAttribute(Attributes.STEP_HEIGHT);
            if (stepHeight != null) { // the big ant steps up full blocks
                // Math.max keeps a higher base step height if the mob already has one.
                stepHeight.setBaseValue(Math.max(stepHeight.getBaseValue(), 1.0));
            }
            // Bound only after the name and attributes are set; the mob is already in the world at
            // this point.
            bind(mob, player, Role.ANTHONY, PymHelmets.Kind.ANT);
        }
    }

    /**
     * Recruits stay where they are when the owner changes level. Summoned members and Anthony
     * found in another level are removed.
     */
    private static void tickStrays(ServerPlayer player) {
        for (Member member : everywhere(player.getUUID())) {
            if (member.role != Role.RECRUITED && member.mob.level() != player.level()) {
                vanish(member);
            }
        }
    }

    private static void tickChew(ServerPlayer player, Colony colony) {
        if (colony.chew == null) {
            return;
        }
        // Only termites among the non-Anthony members in this level count toward chewing.
        List<Member> termites = members(player, false).stream()
                .filter(member -> AntarchyColony.isTermite(member.mob)).toList();
        // The lambda tells HeroGnaw how many termites stand within CHEW_REACH of a point; 2.5
        // squared gives a threshold of 6.25.
        HeroGnaw.Step step = colony.chew.tick(player,
                center -> termites.stream().filter(member -> member.mob.distanceToSqr(center) < CHEW_REACH * CHEW_REACH)
                        .count(),
                PymConfig.CHEW_TICKS_PER_HARDNESS.get(),
                PymConfig.CHEW_DROPS.get(),
                PymConfig.CHEW_MAX_BLOCKS.get());
        // On DONE, setOrder switches to DEFEND, which also stops and clears the chew job and
        // resets every member.
        if (step == HeroGnaw.Step.DONE) {
            setOrder(player, colony, DEFEND);
            player.displayClientMessage(
                    net.minecraft.network.chat.Component.literal("§6The termites finished chewing."), true);
        } else if (step == HeroGnaw.Step.BROKE) {
            // Each BROKE step adds 1 toward an advancement that needs 100.
            HeroAdvancements.count(player, "avengers/ant_man/home_wrecker", 1.0, 100.0);
        }
    }

    /** The wasp screen: the nearest free wasp swats each projectile heading into the player. */
    private static void tickScreen(ServerPlayer player, long gameTime) {
        // Every non-Anthony member takes part. SCREEN can only be set through the wasp order set.
        List<Member> wasps = members(player, false);
        if (wasps.isEmpty()) {
            return;
        }
        // Each wasp's index and the list size are refreshed every tick, so they follow members
        // joining or leaving.
        for (int i = 0; i < wasps.size(); i++) {
            wasps.get(i).screenIndex = i;
            wasps.get(i).screenCount = wasps.size();
        }
        Vec3 heart = player.getBoundingBox().getCenter();
        // A projectile counts when it is inside 4 blocks, not fired by the player or one of the
        // player's members, faster than 0.2 blocks per tick (0.04 squared), and heading toward the
        // player's centre, meaning the vector to the player has a positive dot product with its
        // velocity.
        List<Projectile> bolts = player.level().getEntitiesOfClass(Projectile.class,
                player.getBoundingBox().inflate(4.0),
                shot -> shot.isAlive() && !friendly(shot.getOwner(), player)
                        && shot.getDeltaMovement().lengthSqr() > 0.04
                        && heart.subtract(shot.position()).dot(shot.getDeltaMovement()) > 0.0);
        // Each projectile claims the nearest wasp that is ready and not busy. Once no wasp is
        // left, the method returns and any remaining projectiles pass through this tick.
        for (Projectile bolt : bolts) {
            Member interceptor = wasps.stream()
                    .filter(member -> member.screenReady <= gameTime && !member.busy())
                    .min(Comparator.comparingDouble(member -> member.mob.distanceToSqr(bolt))).orElse(null);
            if (interceptor == null) {
                return;
            }
            // The recharge starts before the swat effects, so a wasp can stop at most one
            // projectile per recharge window.
            interceptor.screenReady = gameTime + PymConfig.SCREEN_RECHARGE_TICKS.get();
            interceptor.mob.swing(InteractionHand.MAIN_HAND);
            Vec3 at = bolt.position();
            player.serverLevel().sendParticles(ParticleTypes.CRIT, at.x, at.y, at.z, 8, 0.15, 0.15, 0.15, 0.2);
            player.level().playSound(null, at.x, at.y, at.z, SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS,
                    0.7F, 1.6F);
            // The projectile is removed outright, without hitting anything.
            bolt.discard();
        }
    }

    /**
     * Null means an ownerless projectile, which is always screened. Shots from the player or the
     * player's own members pass.
     */
    private static boolean friendly(Entity owner, ServerPlayer player) {
        if (owner == null) {
            return false;
        }
        if (owner == player) {
            return true;
        }
        Member member = member(owner);
        return member != null && member.owner.equals(player.getUUID());
    }

    // ── Spawning and binding ─────────────────────────────────────────────────────────────────────

    private static int summonCap(PymHelmets.Kind kind) {
        return kind == PymHelmets.Kind.ANT ? PymConfig.ANT_SUMMON_CAP.get()
                : PymConfig.WASP_SUMMON_CAP.get();
    }

    private static int recruitCap(PymHelmets.Kind kind) {
        return kind == PymHelmets.Kind.ANT ? PymConfig.ANT_RECRUIT_CAP.get()
                : PymConfig.WASP_RECRUIT_CAP.get();
    }

    /**
     * Weighted pick. With weights 5, 3 and 2 the total is 10, so rolls 0-4 give brown, 5-7 red and
     * 8-9 termite. A total of zero or less falls back to brown.
     */
    private static String antType(ServerPlayer player) {
        int brown = PymConfig.BROWN_WEIGHT.get();
        int red = PymConfig.RED_WEIGHT.get();
        int termite = PymConfig.TERMITE_WEIGHT.get();
        int total = brown + red + termite;
        if (total <= 0) {
            return "antarchy:brown_ant";
        }
        int roll = player.getRandom().nextInt(total);
        return roll < brown ? "antarchy:brown_ant" : roll < brown + red ? "antarchy:red_ant" : "antarchy:termite";
    }

    private static void summon(ServerPlayer player, PymHelmets.Kind kind, boolean flourish) {
        PathfinderMob mob = kind == PymHelmets.Kind.ANT
                ? spawn(player, antType(player), kind, PymConfig.ANT_HEALTH.get(),
                        PymConfig.ANT_DAMAGE.get(), flourish)
                : spawn(player, "antarchy:wasp", kind, PymConfig.WASP_HEALTH.get(),
                        PymConfig.WASP_DAMAGE.get(), flourish);
        if (mob != null) {
            bind(mob, player, Role.SUMMONED, kind);
        }
    }

    /** Instantiates an Antarchy mob by id near the player with the given health and damage. */
    private static PathfinderMob spawn(ServerPlayer player, String id, PymHelmets.Kind kind,
            double health, double damage, boolean flourish) {
        ServerLevel level = player.serverLevel();
        // An unknown id, or a type whose instance is not a PathfinderMob, yields null, which
        // callers treat as no spawn.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(id)).orElse(null);
        if (type == null || !(type.create(level) instanceof PathfinderMob mob)) {
            return null;
        }
        // Wasps appear in the air above the player, ants on solid ground near the player.
        BlockPos pos = kind == PymHelmets.Kind.WASP ? airNear(player) : groundNear(player);
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
        // Finalized before health and damage are set, so the configured values override whatever
        // finalization picks.
        EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(pos), MobSpawnType.MOB_SUMMONED, null);
        AttributeInstance maxHealth = mob.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            // Setting the current health as well makes the mob start full at the new maximum.
            maxHealth.setBaseValue(health);
            mob.setHealth((float) health);
        }
        AttributeInstance attack = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            attack.setBaseValue(damage);
        }
        mob.setPersistenceRequired();
        // onJoin fires here but returns early because the tag is only written later by bind.
        level.addFreshEntity(mob);
        if (kind == PymHelmets.Kind.WASP) {
            level.playSound(null, pos, SoundEvents.BEEHIVE_EXIT, SoundSource.NEUTRAL, 0.8F, 1.2F);
            level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5, 4,
                    0.2, 0.2, 0.2, 0.01);
            // Wasps return here without the upward hop that ants get.
            return mob;
        }
        BlockState under = level.getBlockState(pos.below());
        if (!under.isAir()) { // the ant digs its way out of the ground
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, under), pos.getX() + 0.5,
                    pos.getY() + 0.1, pos.getZ() + 0.5, flourish ? 14 : 8, 0.25, 0.1, 0.25, 0.1);
            level.playSound(null, pos, under.getSoundType().getBreakSound(), SoundSource.NEUTRAL, 0.6F, 1.5F);
        }
        // A small upward hop with random sideways drift: 0.3 up and a Gaussian scaled by 0.08 on
        // each horizontal axis.
        mob.setDeltaMovement(level.random.nextGaussian() * 0.08, 0.3, level.random.nextGaussian() * 0.08);
        return mob;
    }

    private static BlockPos groundNear(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos base = player.blockPosition();
        // Up to 12 tries, each at a random angle and a distance of 1.5 to 4.5 blocks. Each try
        // scans from 2 above to 3 below the player's feet for an empty block over a sturdy top
        // face. If every try fails, the player's own block is used.
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0;
            double distance = 1.5 + level.random.nextDouble() * 3.0;
            int x = base.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = base.getZ() + (int) Math.round(Math.sin(angle) * distance);
            for (int dy = 2; dy >= -3; dy--) {
                BlockPos feet = new BlockPos(x, base.getY() + dy, z);
                if (level.isEmptyBlock(feet) && level.getBlockState(feet.below())
                        .isFaceSturdy(level, feet.below(), Direction.UP)) {
                    return feet;
                }
            }
        }
        return base;
    }

    private static BlockPos airNear(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos base = player.blockPosition();
        for (int attempt = 0; attempt < 12; attempt++) {
            // Offsets of -2 to 2 on x and z and 1 to 2 upward. Two stacked empty blocks are
            // needed; otherwise the block above the player is used.
            BlockPos pos = base.offset(level.random.nextInt(5) - 2, 1 + level.random.nextInt(2),
                    level.random.nextInt(5) - 2);
            if (level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above())) {
                return pos;
            }
        }
        return base.above();
    }

    /**
     * The tag is written before attach so a reload can find the mob. Any target and path left over
     * from the mob's wild life are cleared, and the mob is then registered.
     */
    private static void bind(PathfinderMob mob, ServerPlayer owner, Role role, PymHelmets.Kind kind) {
        CompoundTag data = new CompoundTag();
        data.putUUID(OWNER, owner.getUUID());
        data.putString(ROLE, role.name());
        data.putString(KIND, kind.name());
        mob.getPersistentData().put(TAG, data);
        mob.setPersistenceRequired();
        mob.setTarget(null);
        mob.getNavigation().stop();
        attach(mob, owner.getUUID(), role, kind);
    }

    /** Installs the behavior goals and registers the mob as a colony member. */
    private static void attach(PathfinderMob mob, UUID owner, Role role, PymHelmets.Kind kind) {
        // put replaces any earlier record for the same mob, which makes the old record fail
        // bound().
        Member member = new Member(mob, owner, role, kind);
        MEMBERS.put(mob, member);
        PymGoals.install(member);
    }

    /** Frees a member back into the wild as a normal mob. */
    private static void release(Member member) {
        // Goals come off before the record leaves MEMBERS. Removing the tag lets wild() accept the
        // mob again, and gravity is switched back on.
        PymGoals.uninstall(member);
        MEMBERS.remove(member.mob);
        dropCarried(member);
        member.mob.getPersistentData().remove(TAG);
        member.mob.setNoGravity(false);
        member.mob.setTarget(null);
        member.mob.getNavigation().stop();
        if (member.mob.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.SMOKE, member.mob.getX(), member.mob.getY() + 0.3,
                    member.mob.getZ(), 4, 0.15, 0.1, 0.15, 0.0);
        }
    }

    private static void vanish(Member member) {
        // The record is removed before discard, so onLeave finds nothing to uninstall for this
        // mob.
        MEMBERS.remove(member.mob);
        dropCarried(member);
        if (member.mob.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.POOF, member.mob.getX(), member.mob.getY() + 0.2, member.mob.getZ(),
                    5, 0.15, 0.15, 0.15, 0.02);
        }
        member.mob.discard();
    }

    /**
     * Empty stacks are skipped, so calling this twice drops the item only once.
     */
    private static void dropCarried(Member member) {
        if (!member.carried.isEmpty()) {
            member.mob.spawnAtLocation(member.carried);
            member.carried = ItemStack.EMPTY;
        }
    }

    /** Removes every member anywhere; recruits are freed only when asked, otherwise left as they are. */
    private static void disband(ServerPlayer player, boolean freeRecruits) {
        // Reaches members in every level. Summoned members and Anthony always vanish; recruits are
        // either freed or kept registered.
        for (Member member : everywhere(player.getUUID())) {
            if (member.role == Role.RECRUITED) {
                if (freeRecruits) {
                    release(member);
                }
            } else {
                vanish(member);
            }
        }
        // Removing the colony means the next tick with a helmet starts fresh, with DEFEND, out
        // false and no timers.
        Colony colony = COLONIES.remove(player.getUUID());
        if (colony != null && colony.chew != null) {
            colony.chew.stop(player.serverLevel());
        }
    }

    // ── Abilities ────────────────────────────────────────────────────────────────────────────────

    private static String colonyWord(PymHelmets.Kind kind) {
        return kind == PymHelmets.Kind.ANT ? "colony" : "hive";
    }

    /**
     * A count of 1 gives the singular; any other count, 0 included, gives the plural.
     */
    private static String memberWord(PymHelmets.Kind kind, long count) {
        String base = kind == PymHelmets.Kind.ANT ? "ant" : "wasp";
        return count == 1 ? base : base + "s";
    }

    private static void buzz(ServerPlayer player, PymHelmets.Kind kind, float pitch) {
        HeroFx.play(player, kind == PymHelmets.Kind.ANT ? SoundEvents.SILVERFISH_AMBIENT
                : SoundEvents.BEE_LOOP_AGGRESSIVE, 0.8F, pitch);
    }

    /** Call Colony / Call Hive: the summoned army disperses or assembles. */
    static double callColony(ServerPlayer player, PymHelmets.Kind kind) {
        // A toggle: while out is true, the next call dismisses.
        Colony colony = colony(player, kind);
        if (colony.out) {
            colony.out = false;
            // Only summoned members are removed; recruits and Anthony stay. Both branches return
            // the same cooldown.
            members(player, false).stream().filter(member -> member.role == Role.SUMMONED)
                    .forEach(PymColony::vanish);
            player.displayClientMessage(Component.literal(
                    "§6The " + colonyWord(kind) + " disperses."), true);
            buzz(player, kind, 0.8F);
            return PymConfig.SUMMON_COOLDOWN.get();
        }
        colony.out = true;
        // Fills up to the cap at once, so a cap of 6 with 2 summoned spawns 4. nextSummon is then
        // set so tickSummons waits a full interval before topping up.
        long missing = summonCap(kind) - count(player, Role.SUMMONED);
        for (long i = 0; i < missing; i++) {
            summon(player, kind, true);
        }
        colony.nextSummon = player.serverLevel().getGameTime()
                + (long) (PymConfig.RESPAWN_SECONDS.get() * 20.0);
        player.displayClientMessage(Component.literal(
                kind == PymHelmets.Kind.ANT ? "§6Colony, assemble!" : "§6Hive, swarm!"), true);
        buzz(player, kind, 1.2F);
        HeroAdvancements.award(player, "avengers/ant_man");
        return PymConfig.SUMMON_COOLDOWN.get();
    }

    /** Pheromones: call nearby wild Antarchy mobs into the colony; shift releases every recruit. */
    static double pheromones(ServerPlayer player, PymHelmets.Kind kind) {
        // Called only to make sure a colony of this kind exists; the returned record is not
        // needed.
        colony(player, kind);
        ServerLevel level = player.serverLevel();
        // Sneaking releases only recruits in this level. It returns 1.0 as the cooldown on success
        // and 0.0 when there is nothing to release.
        if (player.isShiftKeyDown()) {
            List<Member> recruits = members(player, false).stream()
                    .filter(member -> member.role == Role.RECRUITED).toList();
            if (recruits.isEmpty()) {
                player.displayClientMessage(Component.literal("§7You have no recruits to release."), true);
                return 0.0;
            }
            recruits.forEach(PymColony::release);
            player.displayClientMessage(Component.literal(
                    "§6Released " + recruits.size() + " " + memberWord(kind, recruits.size()) + "."), true);
            buzz(player, kind, 0.7F);
            return 1.0;
        }
        // Room left under the cap. For example, a cap of 4 with 1 recruit leaves 3 places.
        long room = recruitCap(kind) - count(player, Role.RECRUITED);
        if (room <= 0) {
            player.displayClientMessage(Component.literal("§7Your " + colonyWord(kind)
                    + " can't hold any more recruits."), true);
            return 0.0;
        }
        double radius = PymConfig.RECRUIT_RADIUS.get();
        // The box is inflated by the radius and then trimmed to a sphere. The nearest wild mobs,
        // up to the remaining room, are taken.
        List<PathfinderMob> teachable = level.getEntitiesOfClass(PathfinderMob.class,
                        player.getBoundingBox().inflate(radius),
                        candidate -> candidate.isAlive()
                                && candidate.distanceToSqr(player) <= radius * radius && wild(candidate, kind)).stream()
                .sorted(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(player)))
                .limit(room).toList();
        // The particles show even when nothing answers the call.
        level.sendParticles(ParticleTypes.WAX_ON, player.getX(), player.getY() + 1.0, player.getZ(),
                20, radius * 0.25, 0.5, radius * 0.25, 0.0);
        if (teachable.isEmpty()) {
            player.displayClientMessage(Component.literal(
                    "§7No wild " + memberWord(kind, 2) + " answer the call."), true);
            return 0.0;
        }
        for (PathfinderMob mob : teachable) {
            bind(mob, player, Role.RECRUITED, kind);
            trail(level, player.position().add(0.0, 1.0, 0.0), mob.position().add(0.0, mob.getBbHeight() * 0.5, 0.0));
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, mob.getX(), mob.getY() + mob.getBbHeight() + 0.2,
                    mob.getZ(), 3, 0.2, 0.1, 0.2, 0.0);
        }
        player.displayClientMessage(Component.literal("§6" + teachable.size() + " "
                + memberWord(kind, teachable.size()) + (teachable.size() == 1 ? " joins" : " join")
                + " the " + colonyWord(kind) + "."), true);
        HeroFx.play(player, SoundEvents.AMETHYST_BLOCK_CHIME, 1.0F, 1.4F);
        HeroAdvancements.award(player, "avengers/ant_man");
        return PymConfig.RECRUIT_COOLDOWN.get();
    }

    /**
     * Refuses anything already registered or still tagged, which includes tagged members of other
     * players.
     */
    private static boolean wild(PathfinderMob mob, PymHelmets.Kind kind) {
        if (MEMBERS.containsKey(mob) || mob.getPersistentData().contains(TAG)) {
            return false;
        }
        return kind == PymHelmets.Kind.ANT ? AntarchyColony.isAnt(mob) : AntarchyColony.isWasp(mob);
    }

    private static void trail(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        // Two points per block, clamped to between 2 and 24 intervals. The loop runs points plus
        // one times to cover both ends, so 5 blocks gives 10 intervals and 11 particles.
        int points = (int) Math.min(24.0, Math.max(2.0, delta.length() * 2.0));
        for (int i = 0; i <= points; i++) {
            Vec3 spot = from.add(delta.scale((double) i / points));
            level.sendParticles(ParticleTypes.WAX_OFF, spot.x, spot.y, spot.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static boolean needSwarm(ServerPlayer player, PymHelmets.Kind kind, List<Member> swarm) {
        if (swarm.isEmpty()) {
            player.displayClientMessage(Component.literal(
                    "§7Call or recruit your " + colonyWord(kind) + " first."), true);
            return false;
        }
        return true;
    }

    /**
     * Returns the first entity along the beam that is neither one of the player's own members nor
     * the entity the player is riding.
     */
    private static net.minecraft.world.entity.LivingEntity aimed(ServerPlayer player) {
        return HeroAbilities.beam(player, player.getLookAngle(), PymConfig.COMMAND_RANGE.get(), 8)
                .targets().stream()
                .filter(target -> member(target) == null
                        || !member(target).owner.equals(player.getUUID()))
                .filter(target -> target != player.getVehicle())
                .findFirst().orElse(null);
    }

    /** Sic 'em / Guard that spot: aimed at a mob, the whole army pounces; at a block, it stands a post. */
    static double sicEm(ServerPlayer player, PymHelmets.Kind kind) {
        List<Member> swarm = members(player, false);
        if (!needSwarm(player, kind, swarm)) {
            return 0.0;
        }
        LivingEntity target = aimed(player);
        // Aimed at a mob, every member drops its guard post, takes the target as focus and is
        // commanded onto it.
        if (target != null) {
            swarm.forEach(member -> {
                member.guard = null;
                member.focus = target;
                command(member, target);
            });
            Vec3 mark = target.position().add(0.0, target.getBbHeight() + 0.3, 0.0);
            player.serverLevel().sendParticles(ParticleTypes.ANGRY_VILLAGER, mark.x, mark.y, mark.z,
                    3, 0.3, 0.2, 0.3, 0.0);
            player.displayClientMessage(Component.literal("§6Sic 'em!"), true);
        } else {
            // With no mob in sight, a block ray up to the command range decides the guard post.
            Vec3 eye = player.getEyePosition();
            BlockHitResult hit = player.level().clip(new ClipContext(eye,
                    eye.add(player.getLookAngle().scale(PymConfig.COMMAND_RANGE.get())),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            // A miss returns 0.0 with no sound and no cooldown.
            if (hit.getType() == HitResult.Type.MISS) {
                return 0.0;
            }
            // The post is the block on the hit side, so aiming at the top of the ground gives the
            // block above it.
            BlockPos stand = hit.getBlockPos().relative(hit.getDirection());
            swarm.forEach(member -> {
                member.focus = null;
                member.sanctioned = null;
                member.guard = stand;
                member.mob.setTarget(null);
                member.mob.getNavigation().stop();
            });
            player.serverLevel().sendParticles(ParticleTypes.HAPPY_VILLAGER, stand.getX() + 0.5, stand.getY() + 0.3,
                    stand.getZ() + 0.5, 8, 0.4, 0.2, 0.4, 0.0);
            player.displayClientMessage(Component.literal("§6Guard that spot!"), true);
        }
        buzz(player, kind, 1.5F);
        return PymConfig.SIC_EM_COOLDOWN.get();
    }

    /**
     * Overrun: every ant swarms the aimed target, nearest first; the target is stunned for the
     * duration if it can be controlled.
     */
    static double overrun(ServerPlayer player) {
        List<Member> swarm = members(player, false);
        if (!needSwarm(player, PymHelmets.Kind.ANT, swarm)) {
            return 0.0;
        }
        LivingEntity target = aimed(player);
        if (target == null) {
            player.displayClientMessage(Component.literal("§7Look at something to overrun."), true);
            return 0.0;
        }
        // One shared window, used both for each member's overrun countdown and for the stun.
        int window = PymConfig.OVERRUN_TICKS.get();
        List<Member> order = swarm.stream().sorted(Comparator.comparingDouble(member -> member.mob.distanceToSqr(target))).toList();
        for (int i = 0; i < order.size(); i++) {
            Member member = order.get(i);
            member.guard = null;
            // Clearing dive makes an overrun replace any Sting Storm in progress.
            member.dive = null;
            member.overrun = target;
            member.overrunTicks = window;
            member.overrunIndex = i;
        }
        // The stun is skipped for targets that canControl rejects; the swarm still attacks them.
        if (HeroAbilities.canControl(target)) {
            HeroStun.stun(target, window);
        }
        // Compared against the ant summon cap, so a swarm of that size earns the advancement
        // whatever its mix.
        if (order.size() >= PymConfig.ANT_SUMMON_CAP.get()) {
            HeroAdvancements.award(player, "avengers/ant_man/picnic_ruined");
        }
        HeroFx.play(target, SoundEvents.SILVERFISH_HURT, 1.2F, 0.8F);
        player.displayClientMessage(Component.literal("§6Overrun!"), true);
        return PymConfig.OVERRUN_COOLDOWN.get();
    }

    /** Sting Storm: the wasps dive on the aimed target in turn, nearest first, staggered. */
    static double stingStorm(ServerPlayer player) {
        List<Member> swarm = members(player, false);
        if (!needSwarm(player, PymHelmets.Kind.WASP, swarm)) {
            return 0.0;
        }
        LivingEntity target = aimed(player);
        if (target == null) {
            player.displayClientMessage(Component.literal("§7Look at something to sting."), true);
            return 0.0;
        }
        // With a stagger of 5, the nearest wasp dives at delay 0, the second at 5 and the third at
        // 10.
        int stagger = PymConfig.STING_STORM_STAGGER_TICKS.get();
        List<Member> order = swarm.stream().sorted(Comparator.comparingDouble(member -> member.mob.distanceToSqr(target))).toList();
        for (int i = 0; i < order.size(); i++) {
            Member member = order.get(i);
            member.guard = null;
            member.overrun = null;
            member.dive = target;
            // Clearing overrun above makes a Sting Storm replace any overrun in progress.
            member.diveDelay = i * stagger;
            member.diveTicks = 0;
        }
        if (order.size() >= PymConfig.WASP_SUMMON_CAP.get()) {
            HeroAdvancements.award(player, "avengers/ant_man/sting_operation");
        }
        buzz(player, PymHelmets.Kind.WASP, 1.6F);
        player.displayClientMessage(Component.literal("§6Sting Storm!"), true);
        return PymConfig.STING_STORM_COOLDOWN.get();
    }

    /**
     * Sets the colony's standing order. Chewing needs termites and a wooden block in sight, and
     * falls back to defending otherwise.
     */
    static void giveOrder(ServerPlayer player, PymHelmets.Kind kind, String order) {
        // Orders outside the kind's set are ignored without feedback.
        if (!(kind == PymHelmets.Kind.ANT ? ANT_ORDERS : WASP_ORDERS).contains(order)) {
            return;
        }
        Colony colony = colony(player, kind);
        // Any current chew job is stopped first, even when CHEW is issued again, so a new aim
        // replaces the old job.
        if (colony.chew != null) {
            colony.chew.stop(player.serverLevel());
            colony.chew = null;
        }
        String effective = order;
        if (CHEW.equals(order)) {
            boolean hasTermites = members(player, false).stream()
                    .anyMatch(member -> AntarchyColony.isTermite(member.mob));
            if (!hasTermites) {
                player.displayClientMessage(Component.literal(
                        "§7You have no termites to chew with."), true);
                effective = DEFEND;
            } else {
                // The last argument is computed from the player's entity id, so each player passes
                // a different value.
                colony.chew = HeroGnaw.aim(player, PymConfig.COMMAND_RANGE.get(),
                        PymColony::chewable, -2000 - player.getId());
                if (colony.chew == null) {
                    player.displayClientMessage(Component.literal(
                            "§7Look at something wooden for the termites to chew."), true);
                    effective = DEFEND;
                }
            }
        }
        // setOrder runs even on the DEFEND fallback, so every member is reset either way.
        setOrder(player, colony, effective);
        // On a fallback, the explanation already shown is the only feedback; the order label and
        // buzz are skipped.
        if (!effective.equals(order)) {
            return;
        }
        String name = PymAbilities.orderLabel(effective);
        player.displayClientMessage(Component.literal("§6" + (kind == PymHelmets.Kind.ANT ? "Colony" : "Hive")
                + ": " + name), true);
        buzz(player, kind, 1.1F);
    }

    private static boolean chewable(net.minecraft.world.level.block.state.BlockState state) {
        // Any block in the axe-mineable tag counts as chewable.
        return state.is(BlockTags.MINEABLE_WITH_AXE);
    }

    /** Applies a standing order and resets the maneuvers it supersedes. */
    private static void setOrder(ServerPlayer player, Colony colony, String order) {
        // The chew job is kept only when the new order is CHEW.
        if (!CHEW.equals(order) && colony.chew != null) {
            colony.chew.stop(player.serverLevel());
            colony.chew = null;
        }
        colony.order = order;
        // Only members in the player's current level are reset. Guard posts and sic-em targets end
        // with any new order.
        members(player, false).forEach(member -> {
            member.guard = null;
            member.focus = null;
            member.sanctioned = null;
            member.forage = null;
            member.mob.setTarget(null);
            member.mob.getNavigation().stop();
        });
    }

    // ── Lifecycle events ─────────────────────────────────────────────────────────────────────────

    /**
     * Re-attaches tagged recruits when they load; any other tagged member is kept out, and a
     * malformed tag is dropped.
     */
    private static void onJoin(EntityJoinLevelEvent event) {
        // Skips the client side, mobs that are not pathfinders and mobs already registered.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof PathfinderMob mob)
                || MEMBERS.containsKey(mob)) {
            return;
        }
        CompoundTag whole = mob.getPersistentData();
        if (!whole.contains(TAG)) {
            return;
        }
        CompoundTag data = whole.getCompound(TAG);
        Role role;
        PymHelmets.Kind kind;
        try {
            // A missing or unknown role or kind makes valueOf throw, so the tag is removed and the
            // mob loads as an ordinary one.
            role = Role.valueOf(data.getString(ROLE));
            kind = PymHelmets.Kind.valueOf(data.getString(KIND));
        } catch (IllegalArgumentException stale) {
            whole.remove(TAG);
            return;
        }
        // Recruits with an owner re-attach from their tag, with no new bind and no owner online
        // needed.
        if (role == Role.RECRUITED && data.hasUUID(OWNER)) {
            attach(mob, data.getUUID(OWNER), role, kind);
        } else {
            event.setCanceled(true); // summoned members and Anthony don't come back once unloaded
        }
    }

    private static void onLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Mob mob)) {
            return;
        }
        // A recruit that unloads loses its goals and record here; onJoin restores them from its
        // tag when it loads again.
        Member member = MEMBERS.get(mob);
        if (member != null) {
            PymGoals.uninstall(member);
            MEMBERS.remove(mob);
        }
    }

    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity hit = event.getEntity();
        if (hit.level().isClientSide()) {
            return;
        }
        Entity attacker = event.getSource().getEntity();
        Member mine = member(hit);
        if (mine != null) {
            // Summoned members and Anthony don't suffocate in walls; recruits do.
            if (mine.role != Role.RECRUITED && event.getSource().is(DamageTypes.IN_WALL)) {
                event.setCanceled(true);
                return;
            }
            // A member never takes damage from its owner or from the owner's other members, with
            // or without a projectile in between.
            if (attacker != null
                    && (attacker.getUUID().equals(mine.owner)
                    || friendlyMember(attacker, mine.owner))) {
                event.setCanceled(true);
                return;
            }
        }
        // member(null) is null, so damage with no attacking entity stops here.
        Member theirs = member(attacker);
        if (theirs == null) {
            return;
        }
        if (hit.getUUID().equals(theirs.owner)) { // members never hurt their owner
            event.setCanceled(true);
            return;
        }
        // A setting of 0 or less turns the red-ant fire off.
        int seconds = PymConfig.RED_ANT_FIRE_SECONDS.get();
        if (seconds > 0 && AntarchyColony.isRedAnt(theirs.mob)) {
            hit.igniteForSeconds(seconds);
        }
    }

    private static boolean friendlyMember(Entity entity, UUID owner) {
        Member member = member(entity);
        return member != null && member.owner.equals(owner);
    }

    /** Members only take an allowed target that was sanctioned through {@link #command} or that hurt them. */
    private static void onTarget(LivingChangeTargetEvent event) {
        Member member = member(event.getEntity());
        LivingEntity chosen = event.getNewAboutToBeSetTarget();
        // A null new target means the mob is dropping its target, which is always let through.
        if (member == null || chosen == null) {
            return;
        }
        // For example, a member shot by a skeleton may turn on it, while a zombie that never hit
        // it is refused unless it was commanded.
        if (!allowed(member, chosen) || (chosen != member.sanctioned
                && chosen != member.mob.getLastHurtByMob())) {
            event.setCanceled(true);
        }
    }

    /** Summoned members and Anthony drop no loot. */
    private static void onDrops(LivingDropsEvent event) {
        Member member = member(event.getEntity());
        // Recruits keep their normal drops.
        if (member != null && member.role != Role.RECRUITED) {
            event.setCanceled(true);
        }
    }

    private static void onExperience(LivingExperienceDropEvent event) {
        Member member = member(event.getEntity());
        if (member != null && member.role != Role.RECRUITED) {
            event.setCanceled(true);
        }
    }

    private static void onDeath(LivingDeathEvent event) {
        Member member = member(event.getEntity());
        if (member == null) {
            return;
        }
        // The carried item is dropped here for every role. Removing the record is left to onLeave.
        dropCarried(member);
        if (member.anthony() && member.mob.level() instanceof ServerLevel level) {
            Colony colony = COLONIES.get(member.owner);
            if (colony != null) {
                // With ANTHONY_RESPAWN_SECONDS at 30, tickAnthony waits 600 ticks before spawning
                // a new Anthony.
                colony.anthonyBack = level.getGameTime()
                        + (long) (PymConfig.ANTHONY_RESPAWN_SECONDS.get() * 20.0);
            }
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(member.owner);
            if (owner != null) {
                owner.displayClientMessage(Component.literal("§6Anthony is down! He'll be back."), true);
            }
        }
    }

    /**
     * Summoned members and Anthony ignore interaction; the owner, shrunk small enough and with an
     * empty main hand, can ride Anthony.
     */
    private static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        // Recruits stay interactable like any other mob.
        Member member = member(event.getTarget());
        if (member == null || member.role == Role.RECRUITED) {
            return;
        }
        // Cancelled for every player, so items used on a summoned member or Anthony do nothing.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        Player player = event.getEntity();
        // Only the owner, using the main hand with nothing in it, goes on toward riding.
        if (!member.anthony() || event.getHand() != InteractionHand.MAIN_HAND
                || !player.getUUID().equals(member.owner) || !player.getMainHandItem().isEmpty()) {
            return;
        }
        // The rider must be at or below the configured scale.
        if (player.getScale() > PymConfig.ANTHONY_RIDE_MAX_SCALE.get()) {
            player.displayClientMessage(Component.literal("§7Shrink down to ride Anthony."), true);
            return;
        }
        // Stopping the path and target before mounting keeps Anthony from carrying on with an old
        // chase.
        member.mob.getNavigation().stop();
        member.mob.setTarget(null);
        if (player.startRiding(member.mob) && player instanceof ServerPlayer serverPlayer) {
            HeroAdvancements.award(serverPlayer, "avengers/ant_man/anthony");
        }
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Recruits are not freed on logout and stay registered; with the colony gone, order()
            // gives them DEFEND.
            disband(player, false);
        }
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        // Both maps are static, so clearing them lets a later server in the same process start
        // empty.
        MEMBERS.clear();
        COLONIES.clear();
    }
}
