/*
 * Performs aim queries from a server player's eyes along the look direction: a block raycast, the
 * nearest living entity in front of any block, a target point, and a view cone. living reuses the
 * block raycast to limit how far it searches for entities, and point tries living, then a block,
 * then a fixed fallback.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Aim helpers shared by the gauntlet's stone abilities. */
public final class GauntletAim {
    private GauntletAim() {
    }

    /**
     * Fluids never stop the ray; mode chooses which block shapes do, and the two-argument overload
     * uses collider shapes.
     */
    public static BlockHitResult block(ServerPlayer player, double range, ClipContext.Block mode) {
        var start = player.getEyePosition();
        var end = start.add(player.getLookAngle().normalize().scale(range));
        return player.serverLevel().clip(new ClipContext(start, end, mode, ClipContext.Fluid.NONE, player));
    }

    public static BlockHitResult block(ServerPlayer player, double range) {
        return block(player, range, ClipContext.Block.COLLIDER);
    }

    public static LivingEntity living(ServerPlayer player, double range) {
        var start = player.getEyePosition();
        var end = start.add(player.getLookAngle().normalize().scale(range));
        var blockHit = block(player, range);
        // Entities behind a block are excluded: with range 20 and a wall at 8, only hits within 8
        // blocks count.
        double maxDistance = blockHit.getType() == HitResult.Type.MISS ? range : start.distanceTo(blockHit.getLocation());
        // The search box sweeps the player's box along the whole ray and grows it by 1 so entities
        // beside the line are still tested.
        var search = player.getBoundingBox().expandTowards(end.subtract(start)).inflate(1.0D);
        var hit = ProjectileUtil.getEntityHitResult(player, start, end, search,
                entity -> entity instanceof LivingEntity && entity.isPickable() && entity != player,
                maxDistance * maxDistance);
        return hit != null && hit.getEntity() instanceof LivingEntity living
                && start.distanceToSqr(hit.getLocation()) <= maxDistance * maxDistance ? living : null;
    }

    public static Vec3 point(ServerPlayer player, double range) {
        var living = living(player, range);
        if (living != null) {
            return living.position();
        }
        var hit = block(player, range);
        if (hit.getType() == HitResult.Type.BLOCK) {
            return hit.getLocation();
        }
        // With nothing hit, it returns the point halfway along the range, for example 15 blocks
        // ahead for range 30.
        return player.getEyePosition().add(player.getLookAngle().normalize().scale(range * 0.5D));
    }

    /** Living entities whose centre sits within the view cone and a line of sight. */
    public static List<LivingEntity> cone(ServerPlayer player, double range, double degrees) {
        var eye = player.getEyePosition();
        var look = player.getLookAngle().normalize();
        // degrees is the half-angle from the look direction: 30 gives cos ≈ 0.866, so entities up
        // to 30° off-centre pass.
        double cos = Math.cos(Math.toRadians(degrees));
        return player.serverLevel().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(range), entity -> {
            if (entity == player || !entity.isAlive()) {
                return false;
            }
            var to = entity.getBoundingBox().getCenter().subtract(eye);
            double length = to.length();
            // The length > 0 check avoids dividing by zero when a centre sits exactly at the eyes;
            // the inflated box is only a rough pre-filter before this exact distance test.
            return length <= range && length > 0.0D && to.scale(1.0D / length).dot(look) >= cos
                    && player.hasLineOfSight(entity);
        });
    }

    /** Survival players are valid targets; creative and spectator players stay immune. */
    public static boolean isProtectedEntity(Entity entity) {
        // Entities that are not server players are never protected.
        return entity instanceof ServerPlayer player && (player.isCreative() || player.isSpectator());
    }
}
