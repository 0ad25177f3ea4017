// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile.windcharge;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** A charge that bursts into a gust where it lands: pushes but deals no damage. */
public abstract class AbstractWindCharge extends AbstractHurtingProjectile implements ItemSupplier {
    public static final ExplosionDamageCalculator EXPLOSION_DAMAGE_CALCULATOR = new ExplosionDamageCalculator() {
        @Override
        public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
            return false;
        }
    };

    protected AbstractWindCharge(EntityType<? extends AbstractWindCharge> type, Level level) {
        super(type, level);
        accelerationPower = 0.0;
    }

    protected AbstractWindCharge(EntityType<? extends AbstractWindCharge> type, Level level, Entity owner,
                                 double x, double y, double z) {
        this(type, level);
        setPos(x, y, z);
        setOwner(owner);
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(Items.WIND_CHARGE);
    }

    protected abstract void explode(net.minecraft.world.phys.Vec3 at);

    @Override
    protected void onHit(HitResult result) {
        // Every hit bursts at the exact hit point and discards the charge; Minecraft's also hurts
        // an entity struck directly and bursts slightly off a struck block face.
        super.onHit(result);
        if (!level().isClientSide) {
            explode(result.getLocation());
            discard();
        }
    }
}
