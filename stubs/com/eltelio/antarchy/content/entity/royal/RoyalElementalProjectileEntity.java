// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.royal;

import com.eltelio.antarchy.content.AntarchyObjects;
import com.eltelio.antarchy.content.entity.royal.beam.RoyalBeamElement;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An elemental shot of the royals. */
public class RoyalElementalProjectileEntity extends Projectile {
    private RoyalBeamElement element = RoyalBeamElement.FIRE;

    public RoyalElementalProjectileEntity(EntityType<? extends RoyalElementalProjectileEntity> type, Level level) {
        super(type, level);
    }

    /** A shot of this element owned by the owner, at the origin and moving along the direction; not yet added. */
    public static RoyalElementalProjectileEntity create(ServerLevel level, LivingEntity owner, RoyalBeamElement element,
            Vec3 origin, Vec3 direction) {
        RoyalElementalProjectileEntity projectile = new RoyalElementalProjectileEntity(
                AntarchyObjects.ROYAL_ELEMENTAL_PROJECTILE.get(), level);
        projectile.setOwner(owner);
        projectile.element = element;
        projectile.setPos(origin);
        projectile.setDeltaMovement(direction);
        return projectile;
    }

    public RoyalBeamElement getElement() {
        return element;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        element = RoyalBeamElement.values()[Math.floorMod(tag.getInt("Element"), RoyalBeamElement.values().length)];
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Element", element.ordinal());
    }
}
