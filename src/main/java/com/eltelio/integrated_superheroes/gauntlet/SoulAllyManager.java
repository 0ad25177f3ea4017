/*
 * Tracks mobs bound to players as soul allies and drives their behaviour on the server. bind
 * records an entry keyed by mob UUID and writes the owner UUID into the mob's persistent data.
 * Because ALLIES lives only in memory, onJoin rebuilds entries from that tag whenever a tagged mob
 * loads. The target and damage handlers stop allies, fellow allies and owners from fighting each
 * other, and tick retargets each loaded ally onto its owner's fights or walks it back to the
 * owner. RELEASED carries releases of unloaded mobs forward until those mobs load again.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class SoulAllyManager {
    /**
     * Key in the mob's persistent data that holds the owner UUID; its presence is what makes
     * onJoin register the mob again.
     */
    private static final String OWNER_TAG = "integrated_superheroes_soul_owner";
    /**
     * Mob UUID to owner, dimension and bind time.
     */
    private static final Map<UUID, Ally> ALLIES = new ConcurrentHashMap<>();
    /**
     * UUIDs of mobs released while not loaded; onJoin strips their owner tag the next time they
     * join a level.
     */
    private static final Set<UUID> RELEASED = ConcurrentHashMap.newKeySet();

    private SoulAllyManager() {}

    /**
     * Bind a mob as a soul-ally. Once the owner reaches the configured cap, the owner's
     * oldest allies are released first, so the player keeps the most recent souls.
     */
    public static void bind(ServerPlayer owner, Mob mob) {
        int cap = GauntletConfig.SOUL_ALLY_CAP.get();
        // A cap of zero or less turns binding off entirely: the method returns before touching the
        // mob.
        if (cap <= 0) return;
        long currentCount = ALLIES.values().stream()
                .filter(a -> a.owner().equals(owner.getUUID()))
                .count();
        // Releases the owner's entry with the smallest boundAt until a slot is free. With a cap of
        // 3 and 3 allies, one is released and the new mob brings the count back to 3. The empty
        // check ends the loop once no owned entry is left.
        while (currentCount >= cap) {
            Optional<Map.Entry<UUID, Ally>> oldest = ALLIES.entrySet().stream()
                    .filter(e -> e.getValue().owner().equals(owner.getUUID()))
                    .min(Comparator.comparingLong(e -> e.getValue().boundAt()));
            if (oldest.isEmpty()) break;
            release(owner.server, oldest.get().getKey());
            currentCount--;
        }

        mob.getPersistentData().putUUID(OWNER_TAG, owner.getUUID());
        mob.setPersistenceRequired();
        // Dropping the current target stops a freshly bound mob from carrying on an attack,
        // including one on its new owner.
        mob.setTarget(null);
        // Clears any pending release, so onJoin won't strip the tag just written if this mob was
        // released earlier while unloaded.
        RELEASED.remove(mob.getUUID());
        // Bind time comes from overworld game time, so boundAt values compare across dimensions.
        ALLIES.put(mob.getUUID(), new Ally(owner.getUUID(), mob.level().dimension(), owner.server.overworld().getGameTime()));

        if (mob.level() instanceof ServerLevel level) {
            GauntletFx.burst(
                    level,
                    mob.position().add(0.0, mob.getBbHeight() * 0.5, 0.0),
                    "soul",
                    40,
                    mob.getBbWidth());
            level.sendParticles(ParticleTypes.SOUL,
                    mob.getX(), mob.getY() + 1.0, mob.getZ(),
                    20, 0.4, 0.6, 0.4, 0.02);
        }

        owner.displayClientMessage(Component.translatable(
                "message.integrated_superheroes.gauntlet.soul_bound", mob.getDisplayName()),
                true);
    }

    /**
     * Removes the entry and clears the owner tag at once if the mob is loaded in its recorded
     * dimension. Otherwise, including when that dimension can't be found, the UUID goes into
     * RELEASED.
     */
    private static void release(MinecraftServer server, UUID mobId) {
        Ally ally = ALLIES.remove(mobId);
        if (ally == null) return;
        ServerLevel level = server.getLevel(ally.dimension());
        // If the mob isn't loaded, its owner tag is removed when it loads again.
        var entity = level == null ? null : level.getEntity(mobId);
        if (entity != null) entity.getPersistentData().remove(OWNER_TAG);
        else RELEASED.add(mobId);
    }

    /**
     * Drops only the registry entry; the owner tag stays on the mob, so onJoin registers it again
     * the next time it joins a level.
     */
    public static void forget(UUID mob) {
        ALLIES.remove(mob);
    }

    /**
     * Returns false for a null entity or one not in the registry.
     */
    public static boolean isAllyOf(UUID owner, Entity entity) {
        Ally ally = entity == null ? null : ALLIES.get(entity.getUUID());
        return ally != null && ally.owner().equals(owner);
    }

    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Mob mob)) return;
        if (!mob.getPersistentData().hasUUID(OWNER_TAG)) return;
        // A pending release is consumed here: the tag is removed and the mob is not registered.
        if (RELEASED.remove(mob.getUUID())) {
            mob.getPersistentData().remove(OWNER_TAG);
            return;
        }
        UUID owner = mob.getPersistentData().getUUID(OWNER_TAG);
        // Entries rebuilt with no earlier record get boundAt 0, which makes them the first that
        // bind evicts. A mob already known keeps its original bind time while its dimension is
        // updated.
        Ally previous = ALLIES.get(mob.getUUID());
        ALLIES.put(mob.getUUID(), new Ally(owner, event.getLevel().dimension(), previous == null ? 0L : previous.boundAt()));
    }

    /**
     * Cancels the retarget when an ally is about to target its owner or another ally of the same
     * owner.
     */
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        Ally ally = ALLIES.get(event.getEntity().getUUID());
        LivingEntity target = event.getNewAboutToBeSetTarget();
        if (ally == null || target == null) return;
        if (target.getUUID().equals(ally.owner()) || isAllyOf(ally.owner(), target)) {
            event.setCanceled(true);
        }
    }

    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // This is the entity credited with the damage, such as the shooter of a projectile; damage
        // with no such entity is left alone.
        var attacker = event.getSource().getEntity();
        if (attacker == null) return;
        LivingEntity victim = event.getEntity();

        // First case: an ally hurting its owner or a fellow ally.
        Ally attackerAlly = ALLIES.get(attacker.getUUID());
        if (attackerAlly != null && (victim.getUUID().equals(attackerAlly.owner()) || isAllyOf(attackerAlly.owner(), victim))) {
            event.setCanceled(true);
            return;
        }

        // Second case: an owner hurting one of their own allies.
        if (isAllyOf(attacker.getUUID(), victim)) {
            event.setCanceled(true);
        }
    }

    public static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        // Work runs only on every fifth overworld game tick; iterating a copy lets entries be
        // removed inside the loop.
        if (ALLIES.isEmpty() || now % 5L != 0L) return;
        for (var entry : Map.copyOf(ALLIES).entrySet()) {
            ServerLevel level = server.getLevel(entry.getValue().dimension());
            var raw = level == null ? null : level.getEntity(entry.getKey());
            // Mobs that aren't loaded are skipped and keep their entry; only a loaded mob found
            // dead is removed.
            if (!(raw instanceof Mob mob)) continue;
            if (!mob.isAlive()) {
                ALLIES.remove(entry.getKey());
                continue;
            }
            ServerPlayer owner = server.getPlayerList().getPlayer(entry.getValue().owner());
            // Allies whose owner is offline or in another level are left to their own behaviour.
            if (owner == null || owner.level() != mob.level()) continue;

            LivingEntity current = mob.getTarget();
            // A target that is the owner, one of the owner's allies, or dead is dropped before a
            // new one is chosen.
            if (current != null && (current == owner || isAllyOf(owner.getUUID(), current) || !current.isAlive())) {
                mob.setTarget(null);
            }

            // The owner's most recent victim takes priority, then the owner's latest attacker;
            // either one replaces the current target whenever it qualifies.
            LivingEntity desired = pick(owner, mob, owner.getLastHurtMob());
            if (desired == null) desired = pick(owner, mob, owner.getLastHurtByMob());
            if (desired != null) {
                mob.setTarget(desired);
            } else if (mob.getTarget() == null) {
                // Distances are squared. Beyond 48 blocks the ally teleports beside the owner,
                // between 6 and 48 blocks it walks over at speed 1.25, and within 6 blocks it
                // stays put.
                double distance = mob.distanceToSqr(owner);
                if (distance > 48.0 * 48.0) {
                    mob.teleportTo(owner.getX() + 1.5, owner.getY(), owner.getZ() + 1.5);
                } else if (distance > 6.0 * 6.0) {
                    mob.getNavigation().moveTo(owner, 1.25);
                }
            }
            // Since this code runs only when now is a multiple of 5, this fires on every fourth
            // pass, once per 20 ticks.
            if (now % 20L == 0L) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                        mob.getX(), mob.getY() + mob.getBbHeight(), mob.getZ(),
                        2, 0.2, 0.1, 0.2, 0.01);
            }
        }
    }

    /**
     * Returns the candidate only if it is alive, is neither the ally itself, the owner nor one of
     * the owner's allies, and is within 32 blocks of the owner; otherwise returns null.
     */
    private static LivingEntity pick(ServerPlayer owner, Mob mob, LivingEntity candidate) {
        if (candidate == null || !candidate.isAlive() || candidate == mob || candidate == owner) return null;
        if (isAllyOf(owner.getUUID(), candidate)) return null;
        if (candidate.distanceToSqr(owner) > 32.0 * 32.0) return null;
        return candidate;
    }

    public static void clear() {
        ALLIES.clear();
    }

    /**
     * boundAt is the overworld game time at binding, or 0 for entries that onJoin rebuilt without
     * a known time.
     */
    private record Ally(UUID owner, ResourceKey<Level> dimension, long boundAt) {}
}
