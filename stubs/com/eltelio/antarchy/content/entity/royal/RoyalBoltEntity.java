// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.royal;

import com.eltelio.antarchy.content.entity.royal.beam.RoyalBeamElement;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** A royal bolt carrying one element. */
public class RoyalBoltEntity extends Projectile {
    private RoyalBeamElement element = RoyalBeamElement.LIGHTNING;

    public RoyalBoltEntity(EntityType<? extends RoyalBoltEntity> type, Level level) {
        super(type, level);
    }

    public void setElement(RoyalBeamElement element) {
        this.element = element;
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
