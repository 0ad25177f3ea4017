// Stand-in for Marvel (not served here): only what integrated_superheroes uses.
package net.tintankgames.marvel.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.tintankgames.marvel.world.entity.ai.goal.TimedMeleeAttackGoal;

/**
 * Red Skull. He heals one point a second, drops his weapon for sure once below half health, dodges
 * a quarter of projectiles by teleporting away, and leaves a diamond block when he dies.
 */
public class RedSkull extends PathfinderMob implements Enemy {
    /** How far a dodge teleport may take him on each horizontal axis. */
    public static final double TELEPORT_RANGE = 8.0;

    private final TimedMeleeAttackGoal meleeGoal = new TimedMeleeAttackGoal(this, 1.1, true, 20);
    private boolean activated;

    public RedSkull(EntityType<? extends RedSkull> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 150.0)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3);
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (tickCount % 20 == 0 && getHealth() < getMaxHealth()) {
            heal(1.0F);
        }
        setDropChance(EquipmentSlot.MAINHAND, getHealth() < getMaxHealth() / 2.0F ? 1.0F : 0.0F);
    }

    /** Moves to a random spot nearby at the same height. */
    protected boolean teleport() {
        double x = getX() + (getRandom().nextDouble() - 0.5) * 2.0 * TELEPORT_RANGE;
        double z = getZ() + (getRandom().nextDouble() - 0.5) * 2.0 * TELEPORT_RANGE;
        teleportTo(x, getY(), z);
        return true;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.getDirectEntity() instanceof Projectile && getRandom().nextFloat() < 0.25F && teleport()) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        spawnAtLocation(new ItemStack(Items.DIAMOND_BLOCK));
    }

    /** Melee only without a crossbow in the main hand. */
    public void reassessWeaponGoal() {
        goalSelector.removeGoal(meleeGoal);
        if (!(getMainHandItem().getItem() instanceof CrossbowItem)) {
            goalSelector.addGoal(4, meleeGoal);
        }
    }
}
