/*
 * Keeps server-side mind-control sessions: which living entity each player controls, until which
 * overworld game tick, and what a controlled mob was targeting before. control() opens sessions
 * and acceptInput() stores each controller's latest input. tick() runs once per server tick; it
 * releases sessions that are no longer valid, points controlled mobs at a chosen enemy, relays
 * input to controlled players and then tells controllers when their controller mode switches on or
 * off. release() undoes one session: it updates both indexes and the per-target caches, restores a
 * mob's earlier target and notifies a controlled player. All state sits in static concurrent maps
 * keyed by UUID, and clear() wipes it.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class MindControlManager {
    /**
     * Controlled entity to its session; presence here is what isControlled() reports.
     */
    private static final Map<UUID, Session> BY_TARGET = new ConcurrentHashMap<>();
    /**
     * Reverse index from controller to the targets it holds; release() drops a controller's entry
     * when its last target goes, so containsKey means the controller still holds at least one
     * session.
     */
    private static final Map<UUID, Set<UUID>> BY_CONTROLLER = new ConcurrentHashMap<>();
    /**
     * Latest input per controller, also kept for players linked through MindLinkManager; tick()
     * prunes entries for players that are neither.
     */
    private static final Map<UUID, MindControlInputPayload> INPUTS = new ConcurrentHashMap<>();
    /**
     * Last state sent to each controlled player, so a packet goes out only when the relayed input
     * actually changes.
     */
    private static final Map<UUID, MindControlInputPayload> LAST_SENT_STATES = new ConcurrentHashMap<>();
    /**
     * Per-target command-target cache that limits the 24-block area search to once every 10 ticks.
     */
    private static final Map<UUID, TargetCache> TARGET_CACHES = new ConcurrentHashMap<>();
    /**
     * Controllers already told active=true, so MindControllerPayload is sent only on a change of
     * state.
     */
    private static final Set<UUID> SYNCED_CONTROLLERS = ConcurrentHashMap.newKeySet();

    private MindControlManager() {}

    /**
     * Default session: 300 ticks, which is 15 seconds at 20 ticks per second, and any earlier
     * targets of this controller are released.
     */
    public static boolean control(ServerPlayer controller, LivingEntity target) {
        return control(controller, target, 300L, true);
    }

    /**
     * Refuses self-control, a target in another level and a dead target, returning false without
     * touching any state.
     */
    public static boolean control(ServerPlayer controller, LivingEntity target, long durationTicks, boolean replacePrevious) {
        if (target == controller || target.level() != controller.level() || !target.isAlive()) return false;
        if (replacePrevious) {
            Set<UUID> previous = BY_CONTROLLER.remove(controller.getUUID());
            if (previous != null) {
                // The set was already removed from BY_CONTROLLER, so each release() here only
                // tears down its session and never edits this set mid-loop.
                for (UUID id : List.copyOf(previous)) {
                    release(id);
                }
            }
        }
        // Releasing the target first ends any session another controller held on it and restores
        // its old mob target, so a target has at most one session.
        release(target.getUUID());
        // Remembered so release() can hand the mob back the target it had before control.
        UUID previousTarget = target instanceof Mob mob && mob.getTarget() != null
                ? mob.getTarget().getUUID()
                : null;
        // Expiry uses the overworld clock, the same clock tick() reads, so the target's dimension
        // doesn't matter; at game time 1000 with 300 ticks the session ends once now reaches 1300.
        long expiry = controller.server.overworld().getGameTime() + durationTicks;
        BY_TARGET.put(target.getUUID(), new Session(
                controller.getUUID(), target.level().dimension(), expiry, previousTarget));
        BY_CONTROLLER.computeIfAbsent(controller.getUUID(), ignored -> ConcurrentHashMap.newKeySet())
                .add(target.getUUID());
        // putIfAbsent keeps input that has already arrived, otherwise seeds idle keys facing the
        // controller's current view.
        INPUTS.putIfAbsent(controller.getUUID(), neutralInput(controller));
        return true;
    }

    /**
     * Input counts only from a player who controls something or is mind-linked, wears a gauntlet
     * holding the mind stone and sends finite angles. Yaw is wrapped into -180..180 and pitch
     * clamped to ±90, so yaw 370 becomes 10 and pitch 120 becomes 90.
     */
    public static void acceptInput(ServerPlayer controller, MindControlInputPayload payload) {
        ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(controller);
        if ((!BY_CONTROLLER.containsKey(controller.getUUID()) && !MindLinkManager.isLinked(controller.getUUID()))
                || gauntlet.isEmpty()
                || !InfinityGauntletStones.hasStone(gauntlet, "mind")
                || !Float.isFinite(payload.yaw())
                || !Float.isFinite(payload.pitch())) return;
        INPUTS.put(controller.getUUID(), new MindControlInputPayload(
                payload.up(), payload.down(), payload.left(), payload.right(), payload.jump(),
                payload.sprint(), payload.attack(), Mth.wrapDegrees(payload.yaw()),
                Mth.clamp(payload.pitch(), -90.0F, 90.0F)));
    }

    public static void seedInput(ServerPlayer controller) {
        INPUTS.putIfAbsent(controller.getUUID(), neutralInput(controller));
    }

    public static MindControlInputPayload input(UUID controller) { return INPUTS.get(controller); }
    public static boolean isControlled(UUID entity) { return BY_TARGET.containsKey(entity); }

    public static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        for (Map.Entry<UUID, Session> entry : BY_TARGET.entrySet()) {
            UUID targetId = entry.getKey();
            Session session = entry.getValue();
            ServerLevel level = server.getLevel(session.dimension());
            Entity targetEntity = level == null ? null : level.getEntity(targetId);
            ServerPlayer controller = server.getPlayerList().getPlayer(session.controller());
            // A session ends when the target has unloaded or died, the controller is offline or
            // dead, the two are in different levels, the gauntlet lost the mind stone, or the
            // expiry tick is reached.
            if (!(targetEntity instanceof LivingEntity target) || controller == null
                    || !target.isAlive() || !controller.isAlive()
                    || controller.level() != target.level()
                    || !hasEquippedMindGauntlet(controller)
                    || now >= session.expiry()) {
                release(targetId);
                continue;
            }
            // Before any packet arrives, the fallback is idle keys aimed along the controller's
            // own view.
            MindControlInputPayload input = INPUTS.getOrDefault(controller.getUUID(), neutralInput(controller));
            LivingEntity commandTarget = findCommandTarget(controller, target, now);
            if (target instanceof Mob mob) {
                // A mob is retargeted only toward a candidate that is neither itself nor its ally;
                // otherwise it keeps whatever target it had.
                if (commandTarget != null && commandTarget != mob && !mob.isAlliedTo(commandTarget)) {
                    mob.setTarget(commandTarget);
                }
            } else if (target instanceof ServerPlayer controlledPlayer) {
                MindControlInputPayload cachedInput = new MindControlInputPayload(
                        input.up(), input.down(), input.left(), input.right(),
                        input.jump(), input.sprint(), input.attack(), input.yaw(), input.pitch());
                // Records compare by value, so a state packet goes out on the first tick (nothing
                // stored yet) and afterwards only when some field differs.
                if (!cachedInput.equals(LAST_SENT_STATES.get(targetId))) {
                    LAST_SENT_STATES.put(targetId, cachedInput);
                    PacketDistributor.sendToPlayer(controlledPlayer, new MindControlStatePayload(
                            true,
                            cachedInput.up(), cachedInput.down(),
                            cachedInput.left(), cachedInput.right(),
                            cachedInput.jump(), cachedInput.sprint(),
                            cachedInput.yaw(), cachedInput.pitch()));
                }
                // Attacks fire only on ticks where game time is a multiple of 10, two per second,
                // and only within 5 blocks, since 25 is a squared distance.
                if (commandTarget != null && input.attack()
                        && now % 10L == 0
                        && controlledPlayer.distanceToSqr(commandTarget) <= 25.0) {
                    controlledPlayer.attack(commandTarget);
                    controlledPlayer.swing(InteractionHand.MAIN_HAND);
                }
            }
        }
        // Inputs from players who neither control anything nor are linked are dropped, so stale
        // keys can't resume on a later session.
        INPUTS.keySet().removeIf(id -> !BY_CONTROLLER.containsKey(id)
                && !MindLinkManager.isLinked(id));
        syncControllers(server);
    }

    /**
     * First pass: each controller or linked player who is online and not yet synced gets
     * active=true. Because add() runs only after the online check, an offline player is retried
     * next tick. Second pass: each synced id that is no longer active is dropped and, if online,
     * gets active=false.
     */
    private static void syncControllers(MinecraftServer server) {
        Set<UUID> active = new HashSet<>(BY_CONTROLLER.keySet());
        active.addAll(INPUTS.keySet());
        for (UUID id : active) {
            if (!BY_CONTROLLER.containsKey(id) && !MindLinkManager.isLinked(id)) continue;
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null && SYNCED_CONTROLLERS.add(id)) {
                PacketDistributor.sendToPlayer(player, new MindControllerPayload(true));
            }
        }
        Iterator<UUID> iterator = SYNCED_CONTROLLERS.iterator();
        while (iterator.hasNext()) {
            UUID id = iterator.next();
            if (!BY_CONTROLLER.containsKey(id) && !MindLinkManager.isLinked(id)) {
                iterator.remove();
                ServerPlayer player = server.getPlayerList().getPlayer(id);
                if (player != null) {
                    PacketDistributor.sendToPlayer(player, new MindControllerPayload(false));
                }
            }
        }
    }

    /**
     * Safe to call repeatedly: a target without a session returns at once, which is why control()
     * can release unconditionally.
     */
    public static void release(UUID targetId) {
        Session session = BY_TARGET.remove(targetId);
        if (session == null) return;
        // Returning null from computeIfPresent deletes the mapping, so empty target sets never
        // linger.
        BY_CONTROLLER.computeIfPresent(session.controller(), (ignored, set) -> {
            set.remove(targetId);
            return set.isEmpty() ? null : set;
        });
        LAST_SENT_STATES.remove(targetId);
        TARGET_CACHES.remove(targetId);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // A controlled player gets an all-false state holding its own current angles, which ends
        // control on its client without snapping its view.
        ServerPlayer controlledPlayer = server == null
                ? null : server.getPlayerList().getPlayer(targetId);
        if (controlledPlayer != null) {
            PacketDistributor.sendToPlayer(controlledPlayer, new MindControlStatePayload(
                    false, false, false, false, false, false, false,
                    controlledPlayer.getYRot(), controlledPlayer.getXRot()));
        }
        // A mob gets back its pre-control target only if that entity is still alive in the
        // session's level; otherwise its target is cleared.
        ServerLevel level = server == null ? null : server.getLevel(session.dimension());
        Entity target = level == null ? null : level.getEntity(targetId);
        if (target instanceof Mob mob) {
            Entity previous = session.originalMobTarget() == null
                    ? null : level.getEntity(session.originalMobTarget());
            mob.setTarget(previous instanceof LivingEntity living && living.isAlive() ? living : null);
        }
    }

    /**
     * Removes the controller's entry before releasing, then drops its input so nothing stale stays
     * in INPUTS.
     */
    public static void releaseController(UUID controller) {
        Set<UUID> targets = BY_CONTROLLER.remove(controller);
        if (targets != null) {
            for (UUID target : List.copyOf(targets)) {
                release(target);
            }
        }
        INPUTS.remove(controller);
    }

    /**
     * Releases every session first so controlled players and mobs are restored, then empties all
     * maps; SYNCED_CONTROLLERS is cleared without sending active=false.
     */
    public static void clear(MinecraftServer server) {
        for (UUID target : BY_TARGET.keySet().toArray(UUID[]::new)) release(target);
        BY_TARGET.clear();
        BY_CONTROLLER.clear();
        INPUTS.clear();
        LAST_SENT_STATES.clear();
        TARGET_CACHES.clear();
        SYNCED_CONTROLLERS.clear();
    }

    private static boolean hasEquippedMindGauntlet(ServerPlayer controller) {
        ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(controller);
        return !gauntlet.isEmpty() && InfinityGauntletStones.hasStone(
                gauntlet, "mind");
    }

    /**
     * Priority: the mob the controller last hurt, the mob that last hurt the controller, the mob
     * that last hurt the controlled mob, the cached target if still valid, and finally the nearest
     * valid entity within 24 blocks. Each direct hit refreshes the cache with the next search
     * allowed 10 ticks later.
     */
    private static LivingEntity findCommandTarget(
            ServerPlayer controller, LivingEntity controlled, long now) {
        LivingEntity candidate = controller.getLastHurtMob();
        if (validTarget(controller, controlled, candidate)) {
            TARGET_CACHES.put(controlled.getUUID(),
                    new TargetCache(candidate.getUUID(), now + 10L));
            return candidate;
        }
        candidate = controller.getLastHurtByMob();
        if (validTarget(controller, controlled, candidate)) {
            TARGET_CACHES.put(controlled.getUUID(),
                    new TargetCache(candidate.getUUID(), now + 10L));
            return candidate;
        }
        if (controlled instanceof Mob mob
                && validTarget(controller, controlled, mob.getLastHurtByMob())) {
            candidate = mob.getLastHurtByMob();
            TARGET_CACHES.put(controlled.getUUID(),
                    new TargetCache(candidate.getUUID(), now + 10L));
            return mob.getLastHurtByMob();
        }
        TargetCache cached = TARGET_CACHES.get(controlled.getUUID());
        Entity cachedEntity = cached == null || cached.target() == null
                || !(controlled.level() instanceof ServerLevel level)
                ? null : level.getEntity(cached.target());
        if (cachedEntity instanceof LivingEntity living
                && validTarget(controller, controlled, living)) return living;
        // Within the 10-tick window after a search, a dead or missing cached target yields null
        // instead of a fresh search.
        if (cached != null && now < cached.nextSearchTick()) return null;

        // inflate(24.0D) grows the box by 24 blocks on every side, and the filter applies the same
        // validity rules as the direct candidates.
        List<LivingEntity> nearby = controlled.level().getEntitiesOfClass(
                LivingEntity.class,
                controlled.getBoundingBox().inflate(24.0D),
                target -> validTarget(controller, controlled, target));
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity target : nearby) {
            double distance = controlled.distanceToSqr(target);
            if (distance < bestDistance) {
                best = target;
                bestDistance = distance;
            }
        }
        // A null result is cached too: a fruitless search at tick 500 suppresses the next one
        // until tick 510.
        TARGET_CACHES.put(controlled.getUUID(), new TargetCache(
                best == null ? null : best.getUUID(), now + 10L));
        return best;
    }

    /**
     * Excludes the controller, the controlled entity, their allies, and dead or null candidates.
     */
    private static boolean validTarget(
            ServerPlayer controller, LivingEntity controlled, LivingEntity candidate) {
        return candidate != null && candidate.isAlive()
                && candidate != controller && candidate != controlled
                && !candidate.isAlliedTo(controller) && !candidate.isAlliedTo(controlled);
    }

    /**
     * Idle keys with the player's current yaw and pitch, used wherever no real input exists yet.
     */
    private static MindControlInputPayload neutralInput(ServerPlayer player) {
        return new MindControlInputPayload(false, false, false, false, false, false, false,
                player.getYRot(), player.getXRot());
    }

    /**
     * originalMobTarget is null for non-mobs or mobs that had no target.
     */
    private record Session(
            UUID controller, ResourceKey<Level> dimension,
            long expiry, UUID originalMobTarget) {}

    /**
     * A null target means the last search found nothing; nextSearchTick gates the next area
     * search.
     */
    private record TargetCache(UUID target, long nextSearchTick) {}
}
