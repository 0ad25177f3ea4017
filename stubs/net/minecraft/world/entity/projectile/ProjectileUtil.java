// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** What the projectile meets along this tick's motion: the nearest entity, else the block hit or a miss. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.getDeltaMovement();
        Vec3 from = projectile.position();
        Vec3 to = from.add(motion);
        HitResult blockHit = projectile.level().clip(
                new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (blockHit.getType() != HitResult.Type.MISS) {
            to = blockHit.getLocation();
        }
        EntityHitResult entityHit = nearest(projectile, from, to,
                projectile.getBoundingBox().expandTowards(motion).inflate(1.0), filter, Double.MAX_VALUE, 0.3);
        return entityHit != null ? entityHit : blockHit;
    }

    /** The entity nearest {@code start} whose box the segment start-end crosses, within {@code maxDistSqr}. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB box,
                                                     Predicate<Entity> filter, double maxDistSqr) {
        // Unlike vanilla, boxes are not grown by each entity's pick radius, and entities riding
        // with the shooter get no special handling.
        return nearest(shooter, start, end, box, filter, maxDistSqr, 0.0);
    }

    @Nullable
    private static EntityHitResult nearest(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter,
                                           double maxDistSqr, double inflate) {
        double best = maxDistSqr;
        Entity bestEntity = null;
        Vec3 bestAt = null;
        for (Entity entity : shooter.level().getEntities(shooter, box, filter)) {
            AABB bounds = entity.getBoundingBox().inflate(inflate);
            Optional<Vec3> clip = bounds.clip(start, end);
            Vec3 at;
            if (bounds.contains(start)) {
                at = start;
            } else if (clip.isPresent()) {
                at = clip.get();
            } else {
                continue;
            }
            double dist = start.distanceToSqr(at);
            if (dist < best || (bestEntity == null && dist <= best)) {
                best = dist;
                bestEntity = entity;
                bestAt = at;
            }
        }
        return bestEntity == null ? null : new EntityHitResult(bestEntity, bestAt);
    }
}
