// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Fireball extends AbstractHurtingProjectile implements ItemSupplier {
    protected Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
    }

    protected Fireball(EntityType<? extends Fireball> type, LivingEntity owner, Vec3 movement, Level level) {
        super(type, owner, movement, level);
    }

    @Override
    public ItemStack getItem() {
        // Always a fire charge; vanilla returns the stack set with setItem when there is one.
        return new ItemStack(Items.FIRE_CHARGE);
    }
}
