package com.eltelio.integrated_superheroes.suit;

import com.eltelio.integrated_superheroes.hero.HeroAbilities;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Finds the entities the missiles are allowed to chase. */
public final class SuitTargeting {

    /** Entity types the missiles never lock onto. */
    public static final TagKey<EntityType<?>> IGNORED = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("integrated_superheroes", "suit_missile_ignored"));

    private SuitTargeting() {
    }

    /** Whether a missile from this shooter may hit the entity at all. */
    public static boolean canHit(ServerPlayer shooter, Entity entity) {
        // Rejects non-living entities, the shooter, the dead, spectators, armor stands,
        // tag-ignored types and allies before any other check runs.
        if (!(entity instanceof LivingEntity living) || entity == shooter || !living.isAlive()
                || entity.isSpectator() || entity instanceof ArmorStand || entity.getType().is(IGNORED)
                || shooter.isAlliedTo(entity)) {
            return false;
        }
        // Never the shooter's own pets.
        if (entity instanceof OwnableEntity own && shooter.getUUID().equals(own.getOwnerUUID())) {
            return false;
        }
        if (entity instanceof Player player) {
            // Players only when enabled, PvP is on, and they are not in creative.
            return SuitAbilityConfig.MISSILES_TARGET_PLAYERS.get()
                    && shooter.server.isPvpAllowed() && !player.isCreative() && shooter.canHarmPlayer(player);
        }
        return true;
    }

    /**
     * Hittable entities worth seeking: enemies, players, or mobs targeting the shooter.
     */
    public static boolean shouldSeek(ServerPlayer shooter, Entity entity) {
        if (!canHit(shooter, entity)) {
            return false;
        }
        // && binds tighter than ||, so a plain mob counts only while its target is this shooter.
        // Other hittable mobs are never sought, but the crosshair can still lock them because it
        // uses canHit only.
        return entity instanceof Enemy || entity instanceof Player
                || entity instanceof Mob mob && mob.getTarget() == shooter;
    }

    /**
     * The entity under the crosshair, out to {@code range}. Solid blocks stop the ray first.
     */
    public static LivingEntity crosshair(ServerPlayer shooter, double range) {
        Vec3 eye = shooter.getEyePosition();
        Vec3 look = shooter.getLookAngle();
        Vec3 end = eye.add(look.scale(range));
        // Fluids are ignored, so the ray passes through water. Only collider blocks cut it short,
        // which keeps entities behind walls from being picked.
        HitResult block = shooter.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        if (block.getType() != HitResult.Type.MISS) {
            end = block.getLocation();
        }
        // Sweeps the player's box along the clipped ray and grows it by one block, so entities
        // whose boxes reach the ray are candidates.
        AABB box = shooter.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0D);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(shooter, eye, end, box,
                entity -> canHit(shooter, entity), eye.distanceToSqr(end));
        // Null when nothing hittable lies under the crosshair.
        return hit != null && hit.getEntity() instanceof LivingEntity living ? living : null;
    }

    /**
     * The targets for a volley of {@code count}. An entity under the crosshair is the lock and the only
     * target. Otherwise the nearest few in the cone.
     */
    public static List<LivingEntity> volley(ServerPlayer shooter, int count) {
        LivingEntity locked = crosshair(shooter, SuitAbilityConfig.MISSILE_LOCK_RANGE.get());
        if (locked != null) {
            // A lock yields one target whatever count is.
            return List.of(locked);
        }
        return HeroAbilities.cone(shooter, SuitAbilityConfig.MISSILE_CONE_RANGE.get(),
                        SuitAbilityConfig.MISSILE_CONE_DEGREES.get()).stream()
                .filter(entity -> shouldSeek(shooter, entity))
                .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(shooter)))
                .limit(count).toList();
    }

    /** Nearest seek-worthy entity to a point, inside a radius. */
    public static LivingEntity nearest(ServerPlayer shooter, Vec3 point, double radius) {
        // The box query is a cube; the distance test trims it to a sphere. Null when nothing
        // qualifies.
        return shooter.level().getEntitiesOfClass(LivingEntity.class, new AABB(point, point).inflate(radius),
                        entity -> shouldSeek(shooter, entity) && entity.distanceToSqr(point) <= radius * radius)
                .stream().min(Comparator.comparingDouble(entity -> entity.distanceToSqr(point))).orElse(null);
    }
}
