// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.tintankgames.marvel.world.entity.ai.goal.TimedMeleeAttackGoal;
import net.tintankgames.marvel.world.item.MarvelItems;

/**
 * The Winter Soldier. He stays dormant until activated; with a target he switches to his knife up
 * close and to a crossbow at range.
 */
public class WinterSoldier extends PathfinderMob implements Enemy {
    public enum ArmPose {
        NEUTRAL,
        ATTACKING,
        CROSSBOW_HOLD
    }

    /** Within this many blocks of his target he uses the knife. */
    public static final double KNIFE_RANGE = 4.0;

    private final TimedMeleeAttackGoal meleeGoal = new TimedMeleeAttackGoal(this, 1.3, true, 15);
    private boolean activated;

    public WinterSoldier(EntityType<? extends WinterSoldier> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 80.0)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32);
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        LivingEntity target = getTarget();
        if (level().isClientSide || target == null) {
            return;
        }
        boolean close = distanceToSqr(target) < KNIFE_RANGE * KNIFE_RANGE;
        ItemStack held = getMainHandItem();
        if (close && !held.is(MarvelItems.WINTER_SOLDIER_KNIFE.get())) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(MarvelItems.WINTER_SOLDIER_KNIFE.get()));
            reassessWeaponGoal();
        } else if (!close && !(held.getItem() instanceof CrossbowItem)) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
            reassessWeaponGoal();
        }
    }

    /** Melee only without a crossbow in the main hand. */
    public void reassessWeaponGoal() {
        goalSelector.removeGoal(meleeGoal);
        if (!(getMainHandItem().getItem() instanceof CrossbowItem)) {
            goalSelector.addGoal(4, meleeGoal);
        }
    }

    public ArmPose getArmPose() {
        if ((getMainHandItem().getItem() instanceof CrossbowItem)) {
            return ArmPose.CROSSBOW_HOLD;
        }
        return getTarget() != null ? ArmPose.ATTACKING : ArmPose.NEUTRAL;
    }
}
