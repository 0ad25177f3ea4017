/*
 * Freezes living entities on the server for a number of ticks and undoes it when time runs out.
 * stun disables a mob's AI under STUN_TAG or gives any other living entity strong slowness and
 * weakness, then records the end game time by dimension and UUID. It can also record a height to
 * lift the entity to on release, which is flagged with SINK_TAG. tick releases expired entries for
 * one level, and clear ends a stun at once. Because the timer map lives only in memory, onJoin
 * releases tagged entities that load from disk without an entry.
 */
package com.eltelio.integrated_superheroes.hero;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Shared stun contract: mobs get NoAI via tag + tick timer; players get slowness + weakness.
    Entities loaded from disk still carrying the tags and holding no timer are released on join. */
public final class HeroStun {

    public static final String STUN_TAG = "integrated_superheroes_stunned";
    public static final String SINK_TAG = "integrated_superheroes_sunk";

    private HeroStun() {}

    private record Stun(long until, double riseTo) {}

    /**
     * Split by dimension so that tick looks up UUIDs only in the level that owns them.
     */
    private static final Map<ResourceKey<Level>, Map<UUID, Stun>> STUNNED = new HashMap<>();

    public static void stun(LivingEntity entity, int ticks) {
        stun(entity, ticks, Double.NaN);
    }

    /**
     * NaN-aware: a refresh without a riseTo keeps the previously recorded riseTo instead of
     * recording NaN.
     */
    public static void stun(LivingEntity entity, int ticks, double riseTo) {
        // Client-side entities and durations of zero or less are ignored, and nothing is recorded
        // for them.
        if (!(entity.level() instanceof ServerLevel level) || ticks <= 0) {
            return;
        }
        if (entity instanceof Mob mob) {
            // A mob that already has NoAI for another reason is not tagged, so release later
            // leaves its NoAI alone; a mob already tagged by an earlier stun is just marked again.
            if (!mob.isNoAi() || mob.getTags().contains(STUN_TAG)) {
                mob.setNoAi(true);
                mob.addTag(STUN_TAG);
            }
        } else {
            // Amplifier 9 is Slowness X and amplifier 2 is Weakness III, and both last the same
            // number of ticks as the recorded timer.
            entity.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SLOWDOWN, ticks, 9, false, true, true));
            entity.addEffect(new MobEffectInstance(
                    MobEffects.WEAKNESS, ticks, 2, false, true, true));
        }
        if (!Double.isNaN(riseTo)) {
            entity.addTag(SINK_TAG);
        }
        Map<UUID, Stun> stunned = STUNNED.computeIfAbsent(level.dimension(), key -> new HashMap<>());
        // For example, a stun with riseTo 64 followed by a plain refresh keeps 64, while a refresh
        // with 70 replaces it.
        Stun previous = stunned.get(entity.getUUID());
        double rise = !Double.isNaN(riseTo) ? riseTo
                : previous != null ? previous.riseTo() : Double.NaN;
        // The end time is replaced rather than extended, so a shorter refresh can cut a running
        // stun short.
        stunned.put(entity.getUUID(), new Stun(level.getGameTime() + ticks, rise));
    }

    public static void clear(LivingEntity entity) {
        if (entity.level() instanceof ServerLevel level) {
            Map<UUID, Stun> stunned = STUNNED.get(level.dimension());
            if (stunned != null) {
                stunned.remove(entity.getUUID());
            }
        }
        // With NaN, a sunk entity is lifted one block above its current Y rather than to any
        // recorded height.
        release(entity, Double.NaN);
    }

    public static void tick(ServerLevel level) {
        Map<UUID, Stun> stunned = STUNNED.get(level.dimension());
        if (stunned == null || stunned.isEmpty()) {
            return;
        }
        long now = level.getGameTime();
        Iterator<Map.Entry<UUID, Stun>> iterator = stunned.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Stun> entry = iterator.next();
            Entity entity = level.getEntity(entry.getKey());
            if (entity == null) {
                // Entries for entities not loaded in this level are kept until 200 ticks past
                // their end time, so they can still be released if the entity loads again soon;
                // after that the entry is dropped and onJoin handles any leftover tags.
                if (now > entry.getValue().until() + 200L) {
                    iterator.remove();
                }
                continue;
            }
            if (now < entry.getValue().until()) {
                continue;
            }
            release(entity, entry.getValue().riseTo());
            iterator.remove();
        }
    }

    private static void release(Entity entity, double riseTo) {
        // NoAI is restored only for mobs that carry the tag.
        if (entity instanceof Mob mob && mob.getTags().contains(STUN_TAG)) {
            mob.setNoAi(false);
        }
        entity.removeTag(STUN_TAG);
        if (entity.getTags().contains(SINK_TAG)) {
            entity.removeTag(SINK_TAG);
            // Lifts the entity to riseTo + 0.05, or to one block up plus 0.05 when there is none;
            // for example, riseTo 64 teleports it to Y 64.05.
            double y = Double.isNaN(riseTo) ? entity.getY() + 1.0D : riseTo;
            entity.teleportTo(entity.getX(), y + 0.05D, entity.getZ());
        }
    }

    public static void onJoin(EntityJoinLevelEvent event) {
        // This map lives only in memory, so entities loaded from disk with our tags and no timer
        // entry left are released at once; those still timed are left to tick.
        if (!event.loadedFromDisk() || event.getLevel().isClientSide) {
            return;
        }
        Map<UUID, Stun> stunned = STUNNED.get(event.getLevel().dimension());
        // Entities that still have a timer are skipped and left to tick.
        if (stunned != null && stunned.containsKey(event.getEntity().getUUID())) {
            return;
        }
        if (event.getEntity().getTags().contains(STUN_TAG)
                || event.getEntity().getTags().contains(SINK_TAG)) {
            release(event.getEntity(), Double.NaN);
        }
    }
}
