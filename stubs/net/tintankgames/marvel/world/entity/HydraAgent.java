// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.tintankgames.marvel.world.entity.ai.goal.TimedMeleeAttackGoal;

/** A Hydra soldier. With a crossbow in hand he holds it up; otherwise he fights in melee. */
public class HydraAgent extends PathfinderMob implements Enemy {
    public enum ArmPose {
        NEUTRAL,
        ATTACKING,
        CROSSBOW_HOLD
    }

    private final TimedMeleeAttackGoal meleeGoal = new TimedMeleeAttackGoal(this, 1.2, false, 20);

    public HydraAgent(EntityType<? extends HydraAgent> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        super.setItemSlot(slot, stack);
        // The goal is null while the Mob constructor still runs.
        if (meleeGoal != null && !level().isClientSide) {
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
        if (getMainHandItem().getItem() instanceof CrossbowItem) {
            return ArmPose.CROSSBOW_HOLD;
        }
        return getTarget() != null ? ArmPose.ATTACKING : ArmPose.NEUTRAL;
    }
}
