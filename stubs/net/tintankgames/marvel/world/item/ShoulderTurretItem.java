// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** War Machine's shoulder turret: each use fires one round where its user looks. */
public class ShoulderTurretItem extends Item {
    public static final float VELOCITY = 3.0F;
    public static final float INACCURACY = 1.0F;

    public ShoulderTurretItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            Arrow round = new Arrow(level, player, new ItemStack(Items.ARROW), stack);
            shootProjectile(player, round, 0, VELOCITY, INACCURACY, 0.0F, null);
            level.addFreshEntity(round);
        }
        return InteractionResultHolder.success(stack);
    }

    /** Sends the projectile at the target, or along the shooter's view turned by yawOffset degrees. */
    protected void shootProjectile(LivingEntity shooter, Projectile projectile, int slot, float velocity,
                                   float inaccuracy, float yawOffset, LivingEntity target) {
        if (target != null) {
            double dx = target.getX() - projectile.getX();
            double dy = target.getY(0.5) - projectile.getY();
            double dz = target.getZ() - projectile.getZ();
            projectile.shoot(dx, dy, dz, velocity, inaccuracy);
        } else {
            projectile.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot() + yawOffset, 0.0F, velocity, inaccuracy);
        }
    }
}
