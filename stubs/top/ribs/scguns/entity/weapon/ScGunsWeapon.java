// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.entity.weapon;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import top.ribs.scguns.entity.projectile.ProjectileEntity;
import top.ribs.scguns.item.GunItem;

/** A gun stack as a mob's weapon: its sound, its bullet speed, and firing a bullet at a point. */
public class ScGunsWeapon {
    private final ItemStack stack;

    public ScGunsWeapon(ItemStack stack) {
        this.stack = stack;
    }

    private GunItem gun() {
        return stack.getItem() instanceof GunItem gun ? gun : null;
    }

    /** The gun's shoot sound; null for a stack that is not a gun or a silent gun. */
    public SoundEvent getShootSound() {
        GunItem gun = gun();
        return gun == null ? null : gun.getShootSound();
    }

    public float getProjectileSpeed() {
        GunItem gun = gun();
        return gun == null ? 0.0F : gun.getProjectileSpeed();
    }

    /** Fires one bullet from the shooter's eyes towards (x, y, z); a stack that is not a gun fires nothing. */
    public void performRangedAttackIWeapon(Mob shooter, double x, double y, double z, float speed) {
        GunItem gun = gun();
        if (gun == null) return;
        ProjectileEntity bullet = new ProjectileEntity(shooter.level(), shooter, gun.getDamage());
        Vec3 from = shooter.getEyePosition();
        bullet.shoot(x - from.x, y - from.y, z - from.z, speed, 0.0F);
        shooter.level().addFreshEntity(bullet);
    }
}
