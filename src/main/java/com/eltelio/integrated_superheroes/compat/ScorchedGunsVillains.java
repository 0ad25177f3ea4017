package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.villain.VillainFx;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.config.GunnerMobSpawner;
import top.ribs.scguns.entity.throwable.ThrowableGrenadeEntity;
import top.ribs.scguns.entity.throwable.ThrowableStunGrenadeEntity;
import top.ribs.scguns.entity.weapon.ScGunsWeapon;
import top.ribs.scguns.item.GunItem;

/**
 * Villain-side access to Scorched Guns: recognising guns, preparing gun mobs,
 * and throwing grenades or firing guns on their behalf.
 */
public final class ScorchedGunsVillains {
    private ScorchedGunsVillains() {}

    public static boolean isGun(ItemStack stack) {
        return stack.getItem() instanceof GunItem;
    }

    /** Makes a gun mob's weapon goal re-pick; failures are ignored. */
    public static void reassessGunner(PathfinderMob mob) {
        // LinkageError is caught as well as RuntimeException, so a missing or changed Scorched
        // Guns class or method is swallowed instead of crashing the caller.
        try {
            GunnerMobSpawner.reassessWeaponGoal(mob);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    /**
     * Flags the gun as a mob gun with a full magazine and marks the mob's data
     * as an already checked gunner with the given AI difficulty.
     */
    public static void prepareGunner(ItemStack weapon, CompoundTag data, int aiDifficulty) {
        // Non-gun stacks leave both the stack and the mob data untouched.
        if (!(weapon.getItem() instanceof GunItem)) return;
        // Writes into the stack's custom data component, keeping any other tags, with the mob-gun
        // flag and AmmoCount 30.
        CustomData.update(DataComponents.CUSTOM_DATA, weapon, tag -> {
            tag.putBoolean("scguns:MobGun", true);
            tag.putInt("AmmoCount", 30);
        });
        data.putBoolean("scguns:GunnerChecked", true);
        data.putInt("scguns:GunnerAiDifficulty", aiDifficulty);
    }

    /** Throws a grenade or flashbang on an arc that reaches the point in about 16 ticks. */
    public static void throwGrenade(ServerLevel level, LivingEntity thrower, net.minecraft.world.phys.Vec3 target,
                                    boolean flash) {
        Projectile grenade = flash
                ? new ThrowableStunGrenadeEntity(level, thrower, 30)
                : new ThrowableGrenadeEntity(level, thrower, 30);
        // The cast requires both grenade types to be ThrowableGrenadeEntity; otherwise it throws.
        var armed = (ThrowableGrenadeEntity) grenade;
        var delta = target.subtract(armed.position());
        double flight = 16;
        // Per-tick velocity covers the offset in 16 ticks, plus 0.025 * 16 = 0.4 upward to arc the
        // throw. A target 8 blocks away on level ground gives 0.5 horizontal and 0.4 vertical.
        armed.setDeltaMovement(delta.x / flight, delta.y / flight + 0.025 * flight, delta.z / flight);
        level.addFreshEntity(grenade);
    }

    /** Fires the gun once from the mob at the target; failures are ignored. */
    public static void shoot(Mob mob, ItemStack gun, net.minecraft.world.phys.Vec3 target, float volume) {
        try {
            var weapon = new ScGunsWeapon(gun);
            var fire = weapon.getShootSound();
            // Guns with no shoot sound still fire, just silently.
            if (fire != null) {
                VillainFx.sound(mob, fire, volume, 1f);
            }
            // The projectile speed comes from the gun itself, not from the caller.
            weapon.performRangedAttackIWeapon(mob, target.x, target.y, target.z, weapon.getProjectileSpeed());
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
