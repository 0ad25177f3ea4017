package com.eltelio.integrated_superheroes.gauntlet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Space Stone: folds, rifts, singularities and banishment.
 *
 * <p>Space Fold moves the wielder to the destination chosen on the destination screen; crouching
 * blinks to the aimed spot instead. The dimensional rift opens a portal pair from the aimed face to
 * that destination, and crouching reports where the open rift is. A singularity drags everything
 * around the aimed point into a crushing point for a few seconds. Banish throws the aimed target
 * {@link GauntletConfig#BANISH_DISTANCE} blocks away, or, crouching, to the chosen destination.
 */
public final class SpaceStone {
    private static final int SINGULARITY_TICKS = 100;
    private static final List<Singularity> SINGULARITIES = new ArrayList<>();

    private SpaceStone() {
    }

    // Space Fold

    /**
     * Both variants share the slot's cooldown. The blink starts it at once; the destination fold
     * only starts it when the move lands, in SpaceDestinationManager.
     */
    public static void fold(GauntletCast cast) {
        if (cast.onCooldown()) {
            return;
        }
        ServerPlayer player = cast.player();
        if (!cast.crouching()) {
            if (SpaceDestinationManager.travel(player)) {
                GauntletFx.cast(player, "space", SoundEvents.PORTAL_AMBIENT, 1.6F);
            }
            return;
        }
        ServerLevel level = cast.level();
        // The blink reaches 32 blocks at power 1, never less than 8 nor more than 96.
        double range = Math.clamp(32.0 * cast.power(), 8.0, 96.0);
        BlockHitResult hit = GauntletAim.block(player, range);
        // On a block the fold lands in front of the hit face; into the open it covers the full
        // range.
        BlockPos target = hit.getType() == HitResult.Type.BLOCK
                ? hit.getBlockPos().relative(hit.getDirection())
                : BlockPos.containing(player.getEyePosition().add(player.getLookAngle().scale(range)));
        Vec3 from = player.position();
        Vec3 arrival = SpaceTravel.arrivalPosition(player, level, target);
        if (!SpaceTravel.teleport(player, level, arrival, player.getYRot())) {
            cast.message("space_fold_failed");
            return;
        }
        GauntletFx.burst(level, from.add(0, 1, 0), "space", 30, 0.5);
        GauntletFx.burst(level, arrival.add(0, 1, 0), "space", 30, 0.5);
        cast.cooldown();
    }

    // Dimensional Rift

    public static void rift(GauntletCast cast) {
        ServerPlayer player = cast.player();
        if (cast.crouching()) {
            // Crouching only reports the open rift, source opening first.
            List<SpacePortalManager.Opening> openings = SpacePortalManager.openings(player.getUUID());
            if (openings.isEmpty()) {
                cast.message("space_rift_none");
                return;
            }
            for (SpacePortalManager.Opening opening : openings) {
                Vec3 center = opening.center();
                cast.message("space_rift_open", opening.dimension().location().toString(),
                        Math.round(center.x), Math.round(center.y), Math.round(center.z));
                if (opening.dimension().equals(player.level().dimension())) {
                    GauntletFx.burst(cast.level(), center, "space", 24, 0.8);
                }
            }
            return;
        }
        BlockHitResult hit = GauntletAim.block(player, 64.0);
        if (hit.getType() == HitResult.Type.MISS) {
            cast.message("space_no_target");
            return;
        }
        // The rift stands on the clicked face. The cooldown is started by
        // SpaceDestinationManager once the rift has opened.
        if (SpaceDestinationManager.openPortal(player, hit.getBlockPos(), hit.getLocation(),
                Vec3.atLowerCornerOf(hit.getDirection().getNormal()))) {
            GauntletFx.cast(player, "space", SoundEvents.PORTAL_AMBIENT, 1.0F);
        }
    }

    // Singularity

    public static void singularity(GauntletCast cast) {
        ServerPlayer player = cast.player();
        Vec3 center = GauntletAim.point(player, 48.0);
        // Radius 8 and 4 damage a crush at power 1; the radius is capped at 24.
        double radius = Math.min(24.0, 8.0 * cast.power());
        SINGULARITIES.add(new Singularity(cast.level().dimension(), player.getUUID(), center, radius,
                (float) (4.0 * cast.power())));
        GauntletFx.cast(player, "space", SoundEvents.BEACON_POWER_SELECT, 0.5F);
        GauntletFx.shake(cast.level(), center, 1.5F, SINGULARITY_TICKS, (float) radius * 2);
        cast.message("space_singularity");
        cast.cooldown();
    }

    /** Advances every singularity: pulls, crushes, and collapses those that have run out. */
    public static void tick(MinecraftServer server) {
        SINGULARITIES.removeIf(singularity -> tickSingularity(server, singularity));
    }

    /** Returns true once the singularity is gone. */
    private static boolean tickSingularity(MinecraftServer server, Singularity singularity) {
        ServerLevel level = server.getLevel(singularity.dimension);
        if (level == null) {
            return true;
        }
        ServerPlayer owner = server.getPlayerList().getPlayer(singularity.owner);
        Vec3 center = singularity.center;
        double radius = singularity.radius;
        singularity.age++;
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                AABB.ofSize(center, radius * 2, radius * 2, radius * 2),
                e -> e != owner && e.isAlive() && !GauntletAim.isProtectedEntity(e)
                        && e.distanceToSqr(center) <= radius * radius)) {
            Vec3 toward = center.subtract(entity.position().add(0, entity.getBbHeight() * 0.5, 0));
            double distance = toward.length();
            // The pull grows toward the centre: 0.05 at the edge, 0.3 at the core.
            double pull = 0.05 + 0.25 * (1.0 - distance / radius);
            Vec3 push = distance < 1.0E-3 ? Vec3.ZERO : toward.scale(pull / distance);
            entity.setDeltaMovement(entity.getDeltaMovement().scale(0.6).add(push));
            entity.resetFallDistance();
            entity.hurtMarked = true;
            // Anything within 1.5 blocks of the core is crushed twice a second.
            if (distance < 1.5 && singularity.age % 10 == 0) {
                entity.invulnerableTime = 0;
                entity.hurt(owner != null ? level.damageSources().playerAttack(owner)
                        : level.damageSources().magic(), singularity.damage);
            }
        }
        if (singularity.age % 2 == 0) {
            GauntletFx.sphere(level, center, 0.6, "space", 12);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, center.y, center.z, 16,
                    radius * 0.3, radius * 0.3, radius * 0.3, 0.2);
        }
        if (singularity.age < SINGULARITY_TICKS) {
            return false;
        }
        // Collapse: one last flash and boom where the point was.
        GauntletFx.burst(level, center, "space", 60, 1.2);
        GauntletFx.sound(level, center, SoundEvents.GENERIC_EXPLODE.value(), 1.5F, 0.6F);
        return true;
    }

    // Banish

    public static void banish(GauntletCast cast) {
        ServerPlayer player = cast.player();
        LivingEntity target = GauntletAim.living(player, 48.0);
        if (target == null || GauntletAim.isProtectedEntity(target)) {
            cast.message("space_no_target");
            return;
        }
        ServerLevel level;
        BlockPos pos;
        if (cast.crouching()) {
            // Crouching sends the target to the wielder's own chosen destination.
            SpaceDestinationManager.Destination destination = SpaceDestinationManager.selected(player);
            level = destination == null ? null : player.server.getLevel(destination.dimension());
            if (level == null) {
                cast.message("space_no_destination");
                return;
            }
            pos = destination.position();
        } else {
            // Thrown the configured distance in a random horizontal direction, in its own level.
            level = (ServerLevel) target.level();
            double angle = level.random.nextDouble() * Math.PI * 2.0;
            int distance = GauntletConfig.BANISH_DISTANCE.get();
            pos = target.blockPosition().offset((int) (Math.cos(angle) * distance), 0,
                    (int) (Math.sin(angle) * distance));
        }
        pos = SpaceTravel.clamp(pos, level);
        if (!level.getWorldBorder().isWithinBounds(pos) || !SpaceTravel.forceLoad(level, pos)) {
            cast.message("space_banish_failed");
            return;
        }
        Vec3 from = target.position().add(0, target.getBbHeight() * 0.5, 0);
        Vec3 arrival = SpaceTravel.arrivalPosition(target, level, pos);
        if (!SpaceTravel.teleport(target, level, arrival, target.getYRot())) {
            cast.message("space_banish_failed");
            return;
        }
        GauntletFx.burst(cast.level(), from, "space", 50, 0.7);
        GauntletFx.cast(player, "space", SoundEvents.ENDERMAN_TELEPORT, 0.5F);
        cast.message("space_banish", Math.round(Math.sqrt(pos.distSqr(player.blockPosition()))));
        cast.cooldown();
    }

    public static void clear() {
        SINGULARITIES.clear();
    }

    /**
     * A live singularity. Only age changes after creation; tick advances it.
     */
    private static final class Singularity {
        private final ResourceKey<Level> dimension;
        private final UUID owner;
        private final Vec3 center;
        private final double radius;
        private final float damage;
        private int age;

        private Singularity(ResourceKey<Level> dimension, UUID owner, Vec3 center, double radius, float damage) {
            this.dimension = dimension;
            this.owner = owner;
            this.center = center;
            this.radius = radius;
            this.damage = damage;
        }
    }
}
