// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.tintankgames.marvel.world.entity.MarvelEntityTypes;
import net.tintankgames.marvel.world.item.MarvelItems;

/**
 * A thrown shield (the vibranium or the proto-adamantium one, told apart by the thrown stack). It
 * hurts what it hits by its base damage and bounces back; it remembers whether the Winter Soldier
 * threw it.
 */
public class ThrownVibraniumShield extends AbstractArrow {
    public static final double BASE_DAMAGE = 8.0;

    private boolean fromWinterSoldier;

    public ThrownVibraniumShield(EntityType<? extends ThrownVibraniumShield> type, Level level) {
        super(type, level);
        setBaseDamage(BASE_DAMAGE);
    }

    public ThrownVibraniumShield(Level level, LivingEntity owner, ItemStack stack) {
        super(MarvelEntityTypes.VIBRANIUM_SHIELD.get(), owner, level, stack, stack);
        setBaseDamage(BASE_DAMAGE);
    }

    public boolean isFromWinterSoldier() {
        return fromWinterSoldier;
    }

    public void setFromWinterSoldier(boolean fromWinterSoldier) {
        this.fromWinterSoldier = fromWinterSoldier;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity owner = getOwner();
        DamageSource source = damageSources().thrown(this, owner == null ? this : owner);
        target.hurt(source, (float) getBaseDamage());
        setDeltaMovement(getDeltaMovement().multiply(-0.01, -0.1, -0.01));
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(MarvelItems.VIBRANIUM_SHIELD.get());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        fromWinterSoldier = tag.getBoolean("FromWinterSoldier");
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("FromWinterSoldier", fromWinterSoldier);
    }
}
