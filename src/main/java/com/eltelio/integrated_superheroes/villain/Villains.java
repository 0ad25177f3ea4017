/*
 * Keeps a weak map from entity to VillainBrain and routes NeoForge events to those brains.
 * register() attaches every listener. onJoin marks supported villain mobs in their persistent
 * data, strips their stock combat goals and installs a brain as a goal. Later damage, death,
 * targeting, projectile and tick events look up the entity's brain and delegate to it. Hydra
 * agents get no brain here and are passed to HydraSquad instead. The level tick prunes removed
 * entities before ticking the brains in that level, and the award helpers grant every remaining
 * criterion so an advancement completes at once.
 */
package com.eltelio.integrated_superheroes.villain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.tintankgames.marvel.world.entity.BaronZemo;
import net.tintankgames.marvel.world.entity.HydraAgent;
import net.tintankgames.marvel.world.entity.RedSkull;
import net.tintankgames.marvel.world.entity.WinterSoldier;
import net.tintankgames.marvel.world.entity.ai.goal.TimedMeleeAttackGoal;
import net.tintankgames.marvel.world.entity.projectile.ThrownVibraniumShield;

/**
 * Villain registry, event wiring, tick dispatch and advancement awards.
 */
public final class Villains {
    /**
     * Cosmetic-tagged projectiles are discarded on impact and dart-tagged ones go to ZemoBrain.
     * Portal-tagged entities are dropped when reloaded from disk, and attacks on them go to
     * RedSkullBrain.
     */
    public static final String COSMETIC_TAG = "integrated_superheroes_villain_cosmetic";
    public static final String DART_TAG = "integrated_superheroes_zemo_dart";
    public static final String PORTAL_TAG = "integrated_superheroes_tesseract_portal";
    /**
     * Damage sources of this type are scaled in onIncoming, with a different multiplier depending
     * on whether a Red Skull or a Hydra agent caused them.
     */
    private static final ResourceKey<DamageType> TESSERACT_ARROW = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("marvel:tesseract_arrow"));
    /**
     * Weak keys let an entry vanish once its entity is garbage collected. onLevelTick also removes
     * entries whose entity is removed, so brains do not outlive their mob in the tick loop.
     */
    private static final Map<Entity, VillainBrain> BRAINS = new WeakHashMap<>();

    private Villains() { }

    public static void register() {
        // onJoin runs at HIGHEST so it can cancel a reload before normal listeners see the entity.
        // Damage and death run at LOWEST, so brains see the amount after other listeners have
        // changed it.
        NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.HIGHEST, Villains::onJoin);
        NeoForge.EVENT_BUS.addListener(Villains::onIncoming);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, Villains::onDamage);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, Villains::onDeath);
        NeoForge.EVENT_BUS.addListener(Villains::onImpact);
        NeoForge.EVENT_BUS.addListener(Villains::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(Villains::onAttack);
        NeoForge.EVENT_BUS.addListener(Villains::onTarget);
        NeoForge.EVENT_BUS.addListener(Villains::onLevelTick);
        NeoForge.EVENT_BUS.addListener(Villains::onPlayerTick);
        HydraCover.register();
    }

    /**
     * The flag is written only by mark(). A missing key reads as false, so unmarked entities are
     * never managed, and turning the config off disables every check at once.
     */
    public static boolean managed(Entity entity) {
        return entity != null && VillainConfig.enabled() && entity.getPersistentData().getBoolean("integrated_superheroes_villain");
    }

    /**
     * Managed non-agent mobs always block the goal. A managed Hydra agent blocks it only while
     * VillainArms.gun accepts its main-hand item. Unmanaged entities and non-mobs never block it.
     */
    public static boolean blockWeaponGoal(Entity entity) {
        if (!managed(entity) || !(entity instanceof Mob mob)) return false;
        if (entity instanceof HydraAgent) return VillainArms.gun(mob.getMainHandItem());
        return true;
    }

    /**
     * Dead, spectator and creative players are rejected, and so is every non-player entity.
     */
    public static boolean validTarget(Entity entity) {
        return entity instanceof Player player && player.isAlive() && !player.isSpectator() && !player.isCreative();
    }

    public static boolean isVillainSide(LivingEntity entity) {
        // A Winter Soldier flips to the hero side only when its brain reports ally(). One with no
        // brain in the map still counts as a villain.
        if (entity instanceof WinterSoldier && BRAINS.get(entity) instanceof WinterSoldierBrain brain && brain.ally()) return false;
        return entity instanceof HydraAgent || entity instanceof BaronZemo || entity instanceof WinterSoldier || entity instanceof RedSkull;
    }

    public static VillainBrain brain(Entity entity) {
        return BRAINS.get(entity);
    }

    public static java.util.Collection<VillainBrain> brains() {
        // Returns a snapshot, so callers and the tick loop can iterate while brains are added or
        // removed.
        return new ArrayList<>(BRAINS.values());
    }

    private static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !VillainConfig.enabled()) return;
        Entity entity = event.getEntity();
        // On reload, portal entities and Winter Soldiers flagged as freed are cancelled, so they
        // do not come back after a save.
        if (event.loadedFromDisk() && (entity.getTags().contains(PORTAL_TAG)
            || entity instanceof WinterSoldier && entity.getPersistentData().getBoolean("integrated_superheroes_ws_freed"))) {
            event.setCanceled(true);
            return;
        }
        if (entity instanceof HydraAgent agent) {
            HydraSquad.onJoin(agent);
            return;
        }
        // The containsKey check stops a second brain and duplicate goal from being attached if the
        // same entity joins again.
        if (!(entity instanceof PathfinderMob mob) || BRAINS.containsKey(entity)) return;
        VillainBrain brain = null;
        // Each villain gets a brain only when its own config flag is on. A mob of any other type
        // leaves brain null and returns unchanged.
        if (entity instanceof BaronZemo && VillainConfig.ZEMO.enabled.get()) {
            mark(mob);
            brain = new ZemoBrain(mob);
        } else if (entity instanceof WinterSoldier && VillainConfig.WINTER_SOLDIER.enabled.get()) {
            mark(mob);
            brain = new WinterSoldierBrain(mob);
        } else if (entity instanceof RedSkull && VillainConfig.RED_SKULL.enabled.get()) {
            mark(mob);
            brain = new RedSkullBrain(mob);
        }
        if (brain == null) return;
        // Clears any invisibility, glow or no-gravity state the mob joined with before the brain
        // takes over.
        mob.setInvisible(false);
        mob.setGlowingTag(false);
        mob.setNoGravity(false);
        // The stock attack and wander goals are removed first, so only the brain, added at
        // priority 1, drives combat and movement.
        stripCombatGoals(mob, true);
        mob.goalSelector.addGoal(1, brain);
        BRAINS.put(entity, brain);
        // Called after the brain is stored, so the map lookup already finds it.
        brain.updateBar();
    }

    private static void mark(Mob mob) { mob.getPersistentData().putBoolean("integrated_superheroes_villain", true); }

    static void stripCombatGoals(Mob mob, boolean stroll) {
        // Matches are collected first and removed afterwards, so the goal set is not changed while
        // it is being iterated. With stroll false, RandomStrollGoal is kept.
        List<Goal> remove = new ArrayList<>();
        for (var wrapped : mob.goalSelector.getAvailableGoals()) {
            Goal goal = wrapped.getGoal();
            if (goal instanceof MeleeAttackGoal
                || goal instanceof RangedAttackGoal
                || goal instanceof RangedCrossbowAttackGoal
                || goal instanceof TimedMeleeAttackGoal
                || stroll && goal instanceof RandomStrollGoal) remove.add(goal);
        }
        remove.forEach(mob.goalSelector::removeGoal);
    }

    private static void onIncoming(LivingIncomingDamageEvent event) {
        if (!VillainConfig.enabled() || event.getEntity().level().isClientSide()) return;
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        Entity attacker = source.getEntity();
        // The multipliers come from config. With a value of 1.5, a 6-point arrow becomes 9. A Red
        // Skull hit also drains 0.03 from the victim's suit through Loadout.
        if (source.is(TESSERACT_ARROW)) {
            if (attacker instanceof RedSkull) {
                event.setAmount((float) (event.getAmount() * VillainConfig.TESSERACT_CHARGE_MULTIPLIER.get()));
                Loadout.drainSuit(victim, 0.03);
            } else if (attacker instanceof HydraAgent) event.setAmount((float) (event.getAmount() * VillainConfig.AGENT_TESSERACT_CHARGE_MULTIPLIER.get()));
        }
        // The 1.15 bonus applies in both directions between Red Skull and a super soldier. It
        // stacks with the arrow multiplier: 10 × 1.5 × 1.15 = 17.25.
        if (attacker instanceof RedSkull && Loadout.superSoldier(victim)) event.setAmount(event.getAmount() * 1.15F);
        if (victim instanceof RedSkull && attacker instanceof LivingEntity living && Loadout.superSoldier(living)) event.setAmount(event.getAmount() * 1.15F);
        // A player striking any villain-side entity calls HydraCover.blow for that player.
        if (attacker instanceof Player player && isVillainSide(victim)) HydraCover.blow(player);
        VillainBrain attackerBrain = attacker == null ? null : BRAINS.get(attacker);
        // An allied Winter Soldier cannot damage players. Returning early also skips the victim
        // brain and the Hydra and book hooks below.
        if (attackerBrain instanceof WinterSoldierBrain soldier && soldier.ally() && victim instanceof Player) {
            event.setCanceled(true);
            return;
        }
        VillainBrain brain = BRAINS.get(victim);
        if (brain != null) {
            // An allied soldier ignores hits from players and from projectiles with no owning
            // entity.
            if (brain instanceof WinterSoldierBrain soldier && soldier.ally()
                && (attacker instanceof Player || attacker == null && source.getDirectEntity() instanceof Projectile)) {
                event.setCanceled(true);
                return;
            }
            // A brain can veto a hit by returning true. The Hydra squad and book hooks then never
            // run for it.
            if (brain.incoming(event)) {
                event.setCanceled(true);
                return;
            }
        }
        if (victim instanceof HydraAgent agent && managed(agent)) HydraSquad.onHurt(agent, source);
        if (victim instanceof ServerPlayer serverPlayer) RedBook.onReaderHurt(serverPlayer);
    }

    private static void onDamage(LivingDamageEvent.Pre event) {
        if (!VillainConfig.enabled() || event.getEntity().level().isClientSide()) return;
        VillainBrain brain = BRAINS.get(event.getEntity());
        // Because this runs at LOWEST, the brain's process result replaces the final damage after
        // every other listener has run.
        if (brain != null) event.setNewDamage(brain.process(event.getSource(), event.getNewDamage()));
    }

    private static void onDeath(LivingDeathEvent event) {
        if (!VillainConfig.enabled() || !(event.getEntity().level() instanceof ServerLevel level)) return;
        LivingEntity entity = event.getEntity();
        VillainBrain brain = BRAINS.get(entity);
        // The brain is not removed here. The entry is pruned in onLevelTick once the entity is
        // marked removed.
        if (brain != null) brain.onKilled(level, event.getSource());
        if (entity instanceof HydraAgent agent && managed(agent)) HydraSquad.onDeath(level, agent, event.getSource());
    }

    private static void onImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        if (!(projectile.level() instanceof ServerLevel level)) return;
        // No config check happens here, so cosmetic and dart projectiles are handled even when
        // villains are disabled.
        if (projectile.getTags().contains(COSMETIC_TAG)) {
            event.setCanceled(true);
            projectile.discard();
            return;
        }
        var result = event.getRayTraceResult();
        if (projectile.getTags().contains(DART_TAG)) {
            event.setCanceled(true);
            projectile.discard();
            // The dart is always discarded, but only a living, non-villain victim gets the dart
            // effect.
            if (result instanceof EntityHitResult hit && hit.getEntity() instanceof LivingEntity victim && !isVillainSide(victim)) ZemoBrain.dartHit(level, projectile, victim);
            return;
        }
        // Only shields not thrown by a Winter Soldier are tested. The impact is cancelled only
        // when the struck entity's brain is a WinterSoldierBrain whose catchShield returns true.
        if (projectile instanceof ThrownVibraniumShield shield && !shield.isFromWinterSoldier() && result instanceof EntityHitResult hit
            && BRAINS.get(hit.getEntity()) instanceof WinterSoldierBrain soldier && soldier.catchShield(level, shield)) {
            event.setCanceled(true);
        }
    }

    private static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().isClientSide() || !VillainConfig.enabled()) return;
        // SUCCESS is reported only when tryRead succeeds. Otherwise the right-click proceeds
        // normally.
        if (event.getEntity() instanceof ServerPlayer player && RedBook.isBook(event.getItemStack()) && RedBook.tryRead(player)) {
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
        }
    }

    private static void onAttack(AttackEntityEvent event) {
        // No config check happens here. Any attack on a portal-tagged entity in a server level
        // goes to RedSkullBrain.
        if (event.getTarget().getTags().contains(PORTAL_TAG) && event.getTarget().level() instanceof ServerLevel level) RedSkullBrain.hitPortal(level, event.getTarget());
    }

    private static void onTarget(LivingChangeTargetEvent event) {
        // Hydra agents refuse a target that HydraCover reports as covered.
        if (event.getEntity() instanceof HydraAgent && HydraCover.covered(event.getNewAboutToBeSetTarget())) {
            event.setCanceled(true);
            return;
        }
        // An allied soldier may drop its target (next is null) but may only pick targets that
        // allowedAllyTarget accepts. The rules below never apply to it.
        if (BRAINS.get(event.getEntity()) instanceof WinterSoldierBrain soldier && soldier.ally()) {
            LivingEntity next = event.getNewAboutToBeSetTarget();
            if (next != null && !soldier.allowedAllyTarget(next)) event.setCanceled(true);
            return;
        }
        LivingEntity next = event.getNewAboutToBeSetTarget();
        // Other mobs, except Hydra agents, cannot target an allied Winter Soldier.
        if (next instanceof WinterSoldier && BRAINS.get(next) instanceof WinterSoldierBrain soldier && soldier.ally()
            && event.getEntity() instanceof Mob && !(event.getEntity() instanceof HydraAgent)) event.setCanceled(true);
    }

    private static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !VillainConfig.enabled()) return;
        // Removed entities are pruned first. The event fires once per level, so only brains whose
        // mob is in this level are ticked, and iteration runs over a copy.
        BRAINS.keySet().removeIf(Entity::isRemoved);
        for (VillainBrain brain : brains()) if (brain.mob.level() == level) brain.serverTick(level);
        VillainWorld.tick(level);
        HydraAlarm.tick(level);
        RedBook.tick(level);
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) VillainWorld.tickPlayer(player);
    }

    public static void award(ServerPlayer player, String path) {
        award(player, ResourceLocation.fromNamespaceAndPath("integrated_superheroes", path));
    }

    public static void award(ServerPlayer player, ResourceLocation id) {
        AdvancementHolder advancement = player.server.getAdvancements().get(id);
        // An unknown advancement id is ignored silently.
        if (advancement == null) return;
        // Each criterion still outstanding is granted, so the advancement completes. An already
        // completed one has none left and nothing happens.
        for (String criterion : player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria()) {
            player.getAdvancements().award(advancement, criterion);
        }
    }

    public static void awardNear(ServerLevel level, net.minecraft.world.phys.Vec3 center, String path) {
        awardNear(level, center, ResourceLocation.fromNamespaceAndPath("integrated_superheroes", path));
    }

    public static void awardNear(ServerLevel level, net.minecraft.world.phys.Vec3 center, ResourceLocation id) {
        // Every player returned by VillainFx.near within a radius of 48 around center receives the
        // award.
        for (ServerPlayer player : VillainFx.near(level, center, 48.0)) award(player, id);
    }

    public static boolean isType(Entity entity, String id) {
        // Compares the full registry id, in namespace:path form, so the check works from an id
        // string alone without referencing the entity class.
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString().equals(id);
    }
}
