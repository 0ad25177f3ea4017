// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Iron Man's Unibeam: held to charge, released to fire a beam along the user's view. The first
 * entity it meets takes damage growing with the charge, up to MAX_DAMAGE after FULL_CHARGE ticks.
 */
public class UnibeamItem extends Item {
    public static final int MIN_CHARGE = 10;
    public static final int FULL_CHARGE = 60;
    public static final float MAX_DAMAGE = 20.0F;
    public static final double RANGE = 32.0;

    public UnibeamItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        int charge = getUseDuration(stack, entity) - timeLeft;
        if (charge < MIN_CHARGE) {
            return;
        }
        Vec3 start = entity.getEyePosition();
        Vec3 reach = entity.getLookAngle().scale(RANGE);
        HitResult hit = ProjectileUtil.getEntityHitResult(entity, start, start.add(reach),
                entity.getBoundingBox().expandTowards(reach).inflate(1.0),
                target -> !target.isSpectator() && target.isPickable(), RANGE * RANGE);
        if (!level.isClientSide && hit instanceof EntityHitResult entityHit) {
            float damage = MAX_DAMAGE * Math.min(charge, FULL_CHARGE) / FULL_CHARGE;
            entityHit.getEntity().hurt(entity.damageSources().mobAttack(entity), damage);
        }
    }
}
