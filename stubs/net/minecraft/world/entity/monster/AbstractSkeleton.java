// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Shoots an arrow at its target. */
public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        Arrow arrow = new Arrow(level(), this, new ItemStack(Items.ARROW), getMainHandItem());
        Vec3 aim = target.getEyePosition().subtract(arrow.position());
        // Inaccuracy is fixed at 6 here; Minecraft uses 14 minus 4 per difficulty level and also
        // plays a shoot sound.
        arrow.shoot(aim.x, aim.y + aim.horizontalDistance() * 0.2, aim.z, 1.6F, 6.0F);
        level().addFreshEntity(arrow);
    }
}
