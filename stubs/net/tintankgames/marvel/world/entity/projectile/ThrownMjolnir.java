// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.entity.projectile;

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

/** A thrown Mjolnir: it hurts what it hits by its base damage and bounces back off. */
public class ThrownMjolnir extends AbstractArrow {
    public static final double BASE_DAMAGE = 10.0;

    public ThrownMjolnir(EntityType<? extends ThrownMjolnir> type, Level level) {
        super(type, level);
        setBaseDamage(BASE_DAMAGE);
    }

    public ThrownMjolnir(Level level, LivingEntity owner, ItemStack stack) {
        super(MarvelEntityTypes.MJOLNIR.get(), owner, level, stack, stack);
        setBaseDamage(BASE_DAMAGE);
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
        return new ItemStack(MarvelItems.MJOLNIR.get());
    }
}
