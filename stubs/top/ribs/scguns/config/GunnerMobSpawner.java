// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.config;

import net.minecraft.world.entity.PathfinderMob;

import top.ribs.scguns.item.GunItem;

/** Arms mobs with guns and tracks which mobs are gunners. */
public class GunnerMobSpawner {
    /**
     * Re-reads the mob's main-hand weapon: a mob holding a gun is marked in its persistent data as a
     * gunner ("scguns:IsGunner"), and any other mob is unmarked.
     */
    public static void reassessWeaponGoal(PathfinderMob mob) {
        mob.getPersistentData().putBoolean("scguns:IsGunner", mob.getMainHandItem().getItem() instanceof GunItem);
    }
}
