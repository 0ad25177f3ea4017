/*
 * Three mind-stone casts and the mob state they leave behind. command hands targets to
 * MindControlManager, and sight scans once and sends a MindSightPayload. frenzy and beamImpact
 * store a MindState for each mob UUID in STATES through apply. onChangeTarget then filters every
 * target change for those mobs. Every fifth server tick, tick expires entries, clears pacified
 * mobs' targets and finds new victims for frenzied ones.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Mind stone state: mass command, mind sight, and frenzy/pacify AI rewrites. Frenzy and pacify are
 * tracked per mob and enforced through a LivingChangeTargetEvent cancel plus a periodic retarget
 * tick.
 */
public final class MindStone {
    private enum Mode { FRENZY, PACIFY }

    /**
     * expiry is in overworld game ticks. owner is the casting player: a frenzied mob may not pick
     * them, and retarget skips their allies.
     */
    private record MindState(Mode mode, long expiry, ResourceKey<Level> dimension, UUID owner) {
    }

    /**
     * Keyed by mob UUID; a later cast on the same mob replaces its state.
     */
    private static final Map<UUID, MindState> STATES = new ConcurrentHashMap<>();

    private MindStone() {}

    /** Command: the entity under the crosshair (or every entity in a cone with infinity). */
    public static void command(GauntletCast cast) {
        ServerPlayer player = cast.player();
        LivingEntity target = GauntletAim.living(player, 48.0D);
        if (cast.infinity()) {
            // With infinity, every entity GauntletAim.cone returns is tried for 1200 ticks, plus
            // the crosshair target if the cone missed it.
            List<LivingEntity> thralls = new ArrayList<>(GauntletAim.cone(player, 48.0D, 25.0D));
            if (target != null && !thralls.contains(target)) {
                thralls.add(target);
            }
            int controlled = 0;
            for (LivingEntity thrall : thralls) {
                if (GauntletAim.isProtectedEntity(thrall)) {
                    continue;
                }
                // The last argument is true only until the first success.
                if (MindControlManager.control(player, thrall, 1200L, controlled == 0)) {
                    controlled++;
                    GauntletFx.burst(cast.level(), thrall.getEyePosition(), "mind", 12, 0.3D);
                }
            }
            // The cooldown starts only if at least one entity was taken; a full miss just reports
            // no target.
            if (controlled == 0) {
                cast.message("mind_no_target");
                return;
            }
            GauntletFx.cast(player, "mind", SoundEvents.EVOKER_PREPARE_WOLOLO, 0.8f);
            cast.message("mind_mass_command", controlled);
            cast.cooldown();
            return;
        }
        // Without infinity, only the crosshair target is tried, through the two-argument control
        // call.
        if (target != null && MindControlManager.control(player, target)) {
            GauntletFx.burst(cast.level(), target.getEyePosition(), "mind", 20, 0.3D);
            GauntletFx.cast(player, "mind", SoundEvents.EVOKER_PREPARE_WOLOLO, 1.2f);
            cast.message("mind_command", target.getDisplayName());
            cast.cooldown();
            return;
        }
        cast.message("mind_no_target");
    }

    /** Mind sight: sends nearby entities and ores to the client for 15 or 30 seconds. */
    public static void sight(GauntletCast cast) {
        ServerPlayer player = cast.player();
        ServerLevel level = cast.level();
        LivingEntity aimed = GauntletAim.living(player, 48.0D);
        // Infinity doubles both ranges: the entity box grows by 96 instead of 48 blocks, and the
        // ore cube has half-width 32 instead of 16.
        double entityRange = cast.infinity() ? 96.0D : 48.0D;
        int oreRange = cast.infinity() ? 32 : 16;

        List<Integer> entities = level.getEntitiesOfClass(LivingEntity.class,
                        player.getBoundingBox().inflate(entityRange), living -> living != player && living.isAlive()).stream()
                .map(Entity::getId).limit(512).toList();
        BlockPos origin = player.blockPosition();
        List<BlockPos> ores = new ArrayList<>();
        // The scan visits (2r+1)^3 positions, 35,937 for r=16 and 274,625 for r=32, and skips
        // unloaded ones.
        for (BlockPos pos : BlockPos.betweenClosed(
                origin.offset(-oreRange, -oreRange, -oreRange),
                origin.offset(oreRange, oreRange, oreRange))) {
            if (level.isLoaded(pos) && level.getBlockState(pos).is(Tags.Blocks.ORES)) {
                // betweenClosed reuses one mutable position, so each match is copied before it is
                // stored.
                ores.add(pos.immutable());
            }
        }
        // Sorting by distance first means the 768 cap keeps the nearest ores. Entities are capped
        // at 512 in whatever order the level returns them.
        ores.sort(Comparator.comparingDouble(pos -> pos.distSqr(origin)));
        List<Long> packed = ores.stream().limit(768).map(BlockPos::asLong).toList();

        int duration = cast.infinity() ? 600 : 300;
        PacketDistributor.sendToPlayer(player, new MindSightPayload(entities, packed, duration));
        GauntletFx.cast(player, cast.ability().stone(), SoundEvents.AMETHYST_BLOCK_RESONATE, 1.4f);
        // With an entity under the crosshair, the message shows its name, health and max health to
        // one decimal, and its armor. Otherwise it shows the counts actually sent.
        if (aimed != null) {
            cast.message("mind_sight_target",
                    aimed.getDisplayName(), String.format("%.1f", aimed.getHealth()),
                    String.format("%.1f", aimed.getMaxHealth()), aimed.getArmorValue());
        } else {
            cast.message("mind_sense", entities.size(), packed.size());
        }
        cast.cooldown();
    }

    /** Frenzy, or pacify while crouching, every non-allied mob in an area. */
    public static void frenzy(GauntletCast cast) {
        ServerPlayer player = cast.player();
        ServerLevel level = cast.level();
        double radius = cast.infinity() ? 64.0D : 32.0D;
        // Crouching picks pacify. Frenzy lasts 300 ticks and pacify 600, both doubled with
        // infinity, so an infinity pacify lasts 1200.
        Mode mode = cast.crouching() ? Mode.PACIFY : Mode.FRENZY;
        long duration = (mode == Mode.PACIFY ? 600L : 300L) * (cast.infinity() ? 2L : 1L);
        long expiry = player.server.overworld().getGameTime() + duration;

        int affected = 0;
        for (Mob mob : level.getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(radius), Entity::isAlive)) {
            // Mobs allied to the caster through SoulAllyManager are skipped; every other living
            // mob in the box is affected and counted.
            if (SoulAllyManager.isAllyOf(player.getUUID(), mob)) {
                continue;
            }
            apply(mob, mode, expiry, player.getUUID());
            affected++;
        }
        // The visual ring is capped at 24 blocks even when the effect radius is 64.
        GauntletFx.ring(level, player.position(), Math.min(radius, 24.0D), "mind");
        GauntletFx.cast(player, "mind", mode == Mode.PACIFY
                ? SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM : SoundEvents.RAVAGER_ROAR, 0.8f);
        cast.message(mode == Mode.PACIFY ? "mind_pacify" : "mind_frenzy", affected);
        cast.cooldown();
    }

    /**
     * Both modes clear the current target. Frenzy then picks the nearest valid victim at once
     * instead of waiting for the next tick.
     */
    private static void apply(Mob mob, Mode mode, long expiry, UUID owner) {
        STATES.put(mob.getUUID(), new MindState(mode, expiry, mob.level().dimension(), owner));
        if (mode == Mode.PACIFY) {
            mob.setTarget(null);
        } else {
            mob.setTarget(null);
            retarget(mob, owner);
        }
    }

    /** Frenzies mobs around a beam's end point for 200 ticks. */
    public static void beamImpact(ServerPlayer player, Vec3 end, Set<UUID> affected) {
        long expiry = player.server.overworld().getGameTime() + 200L;
        for (Mob mob : player.serverLevel().getEntitiesOfClass(Mob.class,
                new net.minecraft.world.phys.AABB(end, end).inflate(3.5D), Entity::isAlive)) {
            // The caller's set records mobs already hit, so each mob is frenzied once per set. The
            // search area is a 7-block cube around the end point.
            if (affected.add(mob.getUUID())) {
                apply(mob, Mode.FRENZY, expiry, player.getUUID());
            }
        }
    }

    public static void onChangeTarget(LivingChangeTargetEvent event) {
        MindState state = STATES.get(event.getEntity().getUUID());
        // Clearing a target (null) is always allowed. Pacified mobs may take no new target;
        // frenzied mobs may take any target except their owner.
        if (state == null || event.getNewAboutToBeSetTarget() == null) {
            return;
        }
        if (state.mode() == Mode.PACIFY) {
            event.setCanceled(true);
        } else if (event.getNewAboutToBeSetTarget().getUUID().equals(state.owner())) {
            event.setCanceled(true);
        }
    }

    /** Drops expired states, keeps pacified mobs calm and retargets frenzied mobs to the nearest non-ally. */
    public static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        // Runs only on ticks divisible by 5, so the checks for multiples of 20 below land on every
        // fourth run.
        if (STATES.isEmpty() || now % 5L != 0L) {
            return;
        }
        for (Map.Entry<UUID, MindState> entry : Map.copyOf(STATES).entrySet()) {
            MindState state = entry.getValue();
            ServerLevel level = server.getLevel(state.dimension());
            Entity entity = level == null ? null : level.getEntity(entry.getKey());
            // Expired entries, and mobs that are dead or not found in their stored dimension, lose
            // their state here.
            if (now >= state.expiry() || !(entity instanceof Mob mob) || !mob.isAlive()) {
                STATES.remove(entry.getKey());
                continue;
            }
            if (state.mode() == Mode.PACIFY) {
                if (mob.getTarget() != null) {
                    mob.setTarget(null);
                }
                if (now % 20L == 0L) {
                    level.sendParticles(net.minecraft.core.particles.ParticleTypes.HEART,
                            mob.getX(), mob.getY() + mob.getBbHeight() + 0.3D, mob.getZ(), 1, 0.2D, 0.1D, 0.2D, 0.0D);
                }
                continue;
            }
            LivingEntity target = mob.getTarget();
            // A frenzied mob with no target, a dead target or any player as its target is pointed
            // elsewhere. If retarget finds no one, a player target stays.
            if (target == null || !target.isAlive() || target instanceof Player) {
                retarget(mob, state.owner());
            }
            if (now % 20L == 0L) {
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.ANGRY_VILLAGER,
                        mob.getX(), mob.getY() + mob.getBbHeight() + 0.3D, mob.getZ(), 1, 0.2D, 0.1D, 0.2D, 0.0D);
            }
        }
    }

    /** Targets the nearest living non-player, non-ally entity within 16 blocks. */
    private static void retarget(Mob mob, UUID owner) {
        LivingEntity nearest = null;
        double best = Double.MAX_VALUE;
        // The search volume is the mob's box grown by 16 on every axis, so it is a cube. The
        // smallest squared distance wins, and ties keep the first one found.
        for (LivingEntity candidate : mob.level().getEntitiesOfClass(LivingEntity.class,
                mob.getBoundingBox().inflate(16.0D),
                living -> living != mob && living.isAlive() && !(living instanceof Player)
                        && !SoulAllyManager.isAllyOf(owner, living))) {
            double distance = candidate.distanceToSqr(mob);
            if (distance < best) {
                best = distance;
                nearest = candidate;
            }
        }
        if (nearest != null) {
            mob.setTarget(nearest);
        }
    }

    /**
     * Drops all states without touching the mobs' current targets.
     */
    public static void clear() {
        STATES.clear();
    }
}
