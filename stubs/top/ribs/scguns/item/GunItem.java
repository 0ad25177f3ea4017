// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

/** A gun: the damage of its bullets, their speed, and the sound it makes (may be null). */
public class GunItem extends Item {
    private final float damage;
    private final float projectileSpeed;
    private final SoundEvent shootSound;

    public GunItem(Item.Properties properties) {
        this(properties, 5.0F, 4.0F, null);
    }

    public GunItem(Item.Properties properties, float damage, float projectileSpeed, SoundEvent shootSound) {
        super(properties);
        this.damage = damage;
        this.projectileSpeed = projectileSpeed;
        this.shootSound = shootSound;
    }

    public float getDamage() {
        return damage;
    }

    public float getProjectileSpeed() {
        return projectileSpeed;
    }

    public SoundEvent getShootSound() {
        return shootSound;
    }
}
