// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import top.ribs.scguns.init.ModEntities;

/** A bullet fired from a gun, carrying its damage; its shooter is its owner. */
public class ProjectileEntity extends Projectile {
    private float damage;

    public ProjectileEntity(EntityType<? extends ProjectileEntity> type, Level level) {
        super(type, level);
    }

    public ProjectileEntity(Level level, LivingEntity shooter, float damage) {
        this(ModEntities.PROJECTILE.get(), level);
        setOwner(shooter);
        setPos(shooter.getEyePosition());
        this.damage = damage;
    }

    /** The living shooter, or null when it is gone or not living. */
    public LivingEntity getShooter() {
        return getOwner() instanceof LivingEntity shooter ? shooter : null;
    }

    public float getDamage() {
        return damage;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
    }
}
