// Stand-in for Antarchy (not served here): only what integrated_superheroes uses.
package com.eltelio.antarchy.content.entity.brutalfly;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** An orb spat by a brutalfly, poisonous or sticky. */
public class BrutalflyOrbEntity extends Projectile {
    public enum OrbVariant {
        POISON,
        STICKY
    }

    private OrbVariant orbVariant = OrbVariant.POISON;

    public BrutalflyOrbEntity(EntityType<? extends BrutalflyOrbEntity> type, Level level) {
        super(type, level);
    }

    public void setOrbVariant(OrbVariant variant) {
        this.orbVariant = variant;
    }

    public OrbVariant getOrbVariant() {
        return orbVariant;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        orbVariant = OrbVariant.values()[Math.floorMod(tag.getInt("Variant"), OrbVariant.values().length)];
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", orbVariant.ordinal());
    }
}
