/*
 * Keeps server-side villain timers in static, unsynchronized collections, so every call must come
 * from the same thread. Callers must invoke tick(level) for each level and tickPlayer for each
 * player on every server tick. Each deadline is an absolute game time (now plus a tick count)
 * compared against the current game time. Delayed actions and hazards are filed per dimension, so
 * a level's tick runs only its own. Player and entity timers are keyed by UUID, and thrown shields
 * share one list filtered by dimension. Each shield goes back to its owner once its projectile
 * disappears or 400 ticks have passed.
 */
package com.eltelio.integrated_superheroes.villain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side villain state:
 * <ul>
 *   <li>delayed actions,</li>
 *   <li>per-tick hazards,</li>
 *   <li>player state: power suppression, grounding,</li>
 *   <li>stuck entities and thrown shields returned to their owners.</li>
 * </ul>
 */
public final class VillainWorld {

    /**
     * The fixed modifier id lets stick check for the jump penalty before adding it and lets
     * releaseStuck remove it by id.
     */
    private static final ResourceLocation STUCK_JUMP = ResourceLocation.fromNamespaceAndPath(
            "integrated_superheroes", "villain_adhesive_jump");

    private static final Map<ResourceKey<Level>, List<Delayed>> DELAYED = new HashMap<>();
    private static final Map<ResourceKey<Level>, List<Hazard>> HAZARDS = new HashMap<>();
    /**
     * Each map holds a UUID and the game time at which that state ends.
     */
    private static final Map<UUID, Long> SUPPRESSED = new HashMap<>();
    private static final Map<UUID, Long> GROUNDED = new HashMap<>();
    private static final Map<UUID, Long> STUCK = new HashMap<>();
    /**
     * A single list for all dimensions. tickShields skips entries from other levels.
     */
    private static final List<ShieldReturn> SHIELDS = new ArrayList<>();

    private record Delayed(long at, Runnable action) {
    }

    private record ShieldReturn(ResourceKey<Level> level, UUID projectile, UUID owner, ItemStack stack, long expires) {
    }

    /** A state ticked every server tick until it returns false. */
    public interface Hazard {

        /**
         * Returning false removes the hazard after this call. The now argument is the level's
         * current game time.
         */
        boolean tick(ServerLevel level, long now);
    }

    private VillainWorld() {
    }

    public static void later(ServerLevel level, int ticks, Runnable action) {
        // Zero or negative ticks still wait for the next tick() call. Scheduling 20 ticks at game
        // time 1000 runs the action on the first tick at 1020 or later.
        DELAYED.computeIfAbsent(level.dimension(), k -> new ArrayList<>()).add(new Delayed(level.getGameTime() + ticks, action));
    }

    public static void hazard(ServerLevel level, Hazard hazard) {
        HAZARDS.computeIfAbsent(level.dimension(), k -> new ArrayList<>()).add(hazard);
    }

    public static void suppress(Player player, int ticks) {
        // Overwrites any earlier deadline, so a shorter call can end an active suppression early.
        SUPPRESSED.put(player.getUUID(), player.level().getGameTime() + ticks);
    }

    public static boolean suppressed(Player player) {
        Long until = SUPPRESSED.get(player.getUUID());

        // The comparison is strict, so suppression ends on the deadline tick itself.
        return until != null && player.level().getGameTime() < until;
    }

    public static void ground(Player player, int ticks) {
        GROUNDED.put(player.getUUID(), player.level().getGameTime() + ticks);
    }

    public static void trackShield(ServerLevel level, Entity projectile, UUID owner, ItemStack stack) {
        // Gives the projectile 400 ticks before it is forcibly recalled.
        SHIELDS.add(new ShieldReturn(level.dimension(), projectile.getUUID(), owner, stack,
                level.getGameTime() + 400));
    }

    /**
     * Runs due delayed actions, ticks hazards and shield returns for this level,
     * and releases expired stuck entities every 5 ticks.
     */
    public static void tick(ServerLevel level) {
        long now = level.getGameTime();
        List<Delayed> delayed = DELAYED.get(level.dimension());

        if (delayed != null && !delayed.isEmpty()) {
            List<Delayed> due = new ArrayList<>();

            // Due entries are moved out first and run only afterwards. An action that calls later
            // therefore adds to a list that is not being iterated, and the new entry runs on a
            // later tick.
            for (Iterator<Delayed> iterator = delayed.iterator(); iterator.hasNext(); ) {
                Delayed entry = iterator.next();

                if (now >= entry.at()) {
                    due.add(entry);
                    iterator.remove();
                }
            }

            for (Delayed entry : due) {
                entry.action().run();
            }
        }

        List<Hazard> hazards = HAZARDS.get(level.dimension());

        if (hazards != null && !hazards.isEmpty()) {
            // Iterates over a copy so hazards can register new hazards without breaking the loop.
            // New ones are first ticked on the next call.
            List<Hazard> copy = new ArrayList<>(hazards);

            for (Hazard hazard : copy) {
                if (!hazard.tick(level, now)) {
                    hazards.remove(hazard);
                }
            }
        }

        tickShields(level, now);

        // Releases run only on every fifth game tick, so a jump penalty can outlast its deadline
        // by up to 4 ticks.
        if (now % 5 == 0) {
            releaseStuck(level, now);
        }
    }

    private static void tickShields(ServerLevel level, long now) {
        for (Iterator<ShieldReturn> iterator = SHIELDS.iterator(); iterator.hasNext(); ) {
            ShieldReturn entry = iterator.next();

            if (!entry.level().equals(level.dimension())) {
                continue;
            }

            Entity projectile = level.getEntity(entry.projectile());

            // The projectile is still flying and has not timed out, so the entry is left alone.
            if (projectile != null && !projectile.isRemoved() && now < entry.expires()) {
                continue;
            }

            if (projectile != null && !projectile.isRemoved()) {
                // On timeout the projectile is removed before the stack is handed back, so the
                // item cannot exist twice.
                projectile.discard();
            }

            // The owner is looked up server-wide, so the return works even if the owner is in
            // another dimension.
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(entry.owner());

            if (owner != null) {
                // Copies are handed out so the tracked stack is never shared. A full inventory
                // drops the item at the owner's feet. With the owner offline and the projectile
                // gone, the entry is kept until the owner is online again.
                if (!owner.getInventory().add(entry.stack().copy())) {
                    owner.drop(entry.stack().copy(), false);
                }
            } else if (projectile != null) {
                // With the owner offline but the projectile still known, the stack is dropped at
                // the projectile's position.
                projectile.spawnAtLocation(entry.stack().copy());
            } else {
                continue;
            }

            iterator.remove();
        }
    }

    /** Per-player upkeep: grounding rules, expiry, and suppression visuals. */
    public static void tickPlayer(ServerPlayer player) {
        long now = player.level().getGameTime();
        Long grounded = GROUNDED.get(player.getUUID());

        if (grounded != null) {
            if (now >= grounded) {
                GROUNDED.remove(player.getUUID());
            } else if (!player.onGround()) {
                // For example, a motion of (0.5, 0.2, 0) becomes (0.4, -0.35, 0), while an
                // existing fall of -0.6 is kept because Math.min takes the faster descent.
                Vec3 motion = player.getDeltaMovement();

                // Airborne: damped horizontals and a forced dive; hurtMarked
                // syncs the new motion to the client.
                player.setDeltaMovement(motion.x * 0.8, Math.min(motion.y, -0.35), motion.z * 0.8);
                player.hurtMarked = true;

                // Sparks are shown on every fourth tick while the player is airborne and grounded.
                if (now % 4 == 0) {
                    ((ServerLevel) player.level()).sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            player.getX(), player.getY(1.0), player.getZ(), 2, 0.3, 0.3, 0.3, 0.05);
                }
            }
        }

        Long suppressed = SUPPRESSED.get(player.getUUID());

        if (suppressed != null) {
            // The expired entry is dropped, which also stops the purple dust shown every sixth
            // tick.
            if (now >= suppressed) {
                SUPPRESSED.remove(player.getUUID());
            } else if (now % 6 == 0) {
                ((ServerLevel) player.level()).sendParticles(new DustParticleOptions(VillainFx.PURPLE, 0.9f),
                        player.getX(), player.getY(1.0), player.getZ(), 2, 0.3, 0.4, 0.3, 0);
            }
        }
    }

    // --- stuck entities -----------------------------------------------------

    /** Near-freeze: heavy slowdown plus jumps that go nowhere. */
    public static void stick(LivingEntity entity, int ticks) {
        // An amplifier of 3 is Slowness IV. The flags mark it as non-ambient with visible
        // particles and an icon.
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 3, false, true, true));
        AttributeInstance jump = entity.getAttribute(Attributes.JUMP_STRENGTH);

        // The check stops repeated sticks from adding the same modifier id twice. The -10 removes
        // any usable jump strength.
        if (jump != null && !jump.hasModifier(STUCK_JUMP)) {
            jump.addTransientModifier(new AttributeModifier(STUCK_JUMP, -10.0, AttributeModifier.Operation.ADD_VALUE));
        }

        // Overwrites the deadline, so the latest call decides when the entity is released.
        STUCK.put(entity.getUUID(), entity.level().getGameTime() + ticks);
    }

    public static boolean stuck(LivingEntity entity) {
        Long until = STUCK.get(entity.getUUID());

        return until != null && entity.level().getGameTime() < until;
    }

    private static void releaseStuck(ServerLevel level, long now) {
        for (Iterator<Map.Entry<UUID, Long>> iterator = STUCK.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<UUID, Long> entry = iterator.next();

            // Skips entries that have not reached their deadline yet.
            if (now < entry.getValue()) {
                continue;
            }

            Entity entity = level.getEntity(entry.getKey());

            if (entity == null) {
                // level.getEntity looks only in this level. An entry whose entity is not found is
                // kept until 200 ticks past its deadline, then dropped without touching any
                // modifier.
                if (now > entry.getValue() + 200) {
                    iterator.remove();
                }

                continue;
            }

            if (entity instanceof LivingEntity living) {
                var jump = living.getAttribute(Attributes.JUMP_STRENGTH);

                if (jump != null) {
                    jump.removeModifier(STUCK_JUMP);
                }
            }

            // The slowness effect is not removed here; it expires through its own duration.
            iterator.remove();
        }
    }

    // --- shared combat queries ---------------------------------------------

    /** Living entities inside a vertical cylinder that pass the filter. */
    public static List<LivingEntity> victims(ServerLevel level, Vec3 center, double radius, double height,
                                             Predicate<LivingEntity> filter) {
        // A square box 2 × radius wide, from 0.5 below the centre to height above it. The
        // horizontal check below trims it to a cylinder: with radius 3, an entity at offset (3, 3)
        // has a squared distance of 18, over 9, and is left out.
        AABB box = new AABB(center.x - radius, center.y - 0.5, center.z - radius,
                center.x + radius, center.y + height, center.z + radius);

        return level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && e.position().subtract(center).horizontalDistanceSqr() <= radius * radius
                        && filter.test(e));
    }

    /**
     * A light-purple action-bar message sent only to this player.
     */
    public static void notice(ServerPlayer player, String key) {
        VillainFx.line(player, key, ChatFormatting.LIGHT_PURPLE);
    }
}
