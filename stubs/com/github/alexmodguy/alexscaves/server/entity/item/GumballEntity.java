// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** A shot gumball; an explosive one bursts on impact. */
public class GumballEntity extends Projectile {
    private boolean explosive;

    public GumballEntity(EntityType<? extends GumballEntity> type, Level level) {
        super(type, level);
    }

    public void setExplosive(boolean explosive) {
        this.explosive = explosive;
    }

    /**
     * Only reports the flag: this stub handles no impact, so explosive gumballs never burst here,
     * unlike Alex's Caves.
     */
    public boolean isExplosive() {
        return explosive;
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        explosive = tag.getBoolean("Explosive");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Explosive", explosive);
    }
}
