/*
 * Puts Scorched Guns classes behind static helpers so other code can test items and entities
 * against its gun, bullet and throwable types and create its grenades, hellfire bombs, flashbangs
 * and trauma hooks. The tests are plain instanceof checks. The grenade, hellfire bomb and
 * flashbang factories return entities without adding them to the world, while traumaHook also
 * spawns the hook it builds.
 */
package com.eltelio.integrated_superheroes.compat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.entity.projectile.ProjectileEntity;
import top.ribs.scguns.entity.projectile.TraumaHookEntity;
import top.ribs.scguns.entity.throwable.ThrowableGrenadeEntity;
import top.ribs.scguns.entity.throwable.ThrowableHellfireBombEntity;
import top.ribs.scguns.entity.throwable.ThrowableItemEntity;
import top.ribs.scguns.entity.throwable.ThrowableStunGrenadeEntity;
import top.ribs.scguns.init.ModEntities;
import top.ribs.scguns.item.GunItem;

/**
 * Hero-side access to Scorched Guns: recognising guns, bullets and
 * throwables, and creating its grenades and trauma hooks.
 */
public final class ScorchedGunsWeapons {
    private ScorchedGunsWeapons() {}

    public static boolean isGun(ItemStack stack) {
        return stack.getItem() instanceof GunItem;
    }

    public static boolean isBullet(Entity entity) {
        return entity instanceof ProjectileEntity;
    }

    public static boolean isThrowable(Entity entity) {
        return entity instanceof ThrowableItemEntity;
    }

    /** The shooter of a Scorched Guns bullet, or null for any other entity. */
    public static LivingEntity bulletShooter(Entity entity) {
        return entity instanceof ProjectileEntity bullet ? bullet.getShooter() : null;
    }

    /**
     * The fuse goes to the constructor, and damage and radius are set afterwards on the returned
     * grenade, which is not yet spawned; the caller must add it to the level.
     */
    public static Projectile grenade(ServerLevel level, LivingEntity thrower, int fuse, float damage, float radius) {
        ThrowableGrenadeEntity grenade = new ThrowableGrenadeEntity(level, thrower, fuse);
        grenade.setExplosionDamage(damage);
        grenade.setExplosionRadius(radius);
        return grenade;
    }

    public static Projectile hellfireBomb(ServerLevel level, LivingEntity caster, int fuse) {
        return new ThrowableHellfireBombEntity(level, caster, fuse);
    }

    public static Projectile flashbang(ServerLevel level, LivingEntity thrower, int fuse) {
        return new ThrowableStunGrenadeEntity(level, thrower, fuse);
    }

    /** Launches a trauma hook from the given point towards the target. */
    public static void traumaHook(ServerPlayer owner, Vec3 from, Vec3 target) {
        // Casts the registry entry's type to a raw EntityType to fit the hook constructor.
        var line = new TraumaHookEntity((EntityType) ModEntities.TRAUMA_HOOK.get(),
                owner, owner.level());
        // Places the hook at from with the owner's yaw and pitch, which may differ from the launch
        // direction set below.
        line.moveTo(from.x, from.y, from.z, owner.getYRot(), owner.getXRot());
        // Velocity is the unit direction from from to target times 2.5 blocks per tick: from
        // (0,0,0) to (3,4,0) gives (1.5,2,0). If target equals from, Vec3.normalize returns the
        // zero vector and the hook starts at rest.
        line.setDeltaMovement(target.subtract(from).normalize().scale(2.5));
        owner.level().addFreshEntity(line);
    }
}
