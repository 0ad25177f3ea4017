// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A firework rocket: flies (or rides along with the entity it is attached to) until its life
 * passes its lifetime, then explodes, hurting living entities nearby when it carries explosions.
 */
public class FireworkRocketEntity extends Projectile implements ItemSupplier {
    private ItemStack item = ItemStack.EMPTY;
    private int life;
    private int lifetime;
    @Nullable
    private LivingEntity attachedToEntity;
    private boolean shotAtAngle;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.FIREWORK_ROCKET, level);
        this.life = 0;
        setPos(x, y, z);
        this.item = stack.copy();
        int flight = stack.isEmpty() ? 1 : stack.getOrDefault(DataComponents.FIREWORKS, new Fireworks(1, java.util.List.of()))
                .flightDuration();
        this.lifetime = 10 * (1 + flight) + random.nextInt(6) + random.nextInt(7);
        setDeltaMovement(random.nextGaussian() * 0.001, 0.05, random.nextGaussian() * 0.001);
    }

    public FireworkRocketEntity(Level level, @Nullable Entity shooter, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack);
        setOwner(shooter);
    }

    public FireworkRocketEntity(Level level, ItemStack stack, LivingEntity attachedTo) {
        this(level, attachedTo, attachedTo.getX(), attachedTo.getY(), attachedTo.getZ(), stack);
        this.attachedToEntity = attachedTo;
    }

    public FireworkRocketEntity(Level level, ItemStack stack, @Nullable Entity shooter, double x, double y, double z,
                                boolean shotAtAngle) {
        this(level, shooter, x, y, z, stack);
        this.shotAtAngle = shotAtAngle;
    }

    @Override
    public ItemStack getItem() {
        return item.isEmpty() ? new ItemStack(Items.FIREWORK_ROCKET) : item;
    }

    public boolean isShotAtAngle() {
        return shotAtAngle;
    }

    @Override
    public void tick() {
        super.tick();
        if (attachedToEntity != null) {
            if (!attachedToEntity.isAlive()) {
                attachedToEntity = null;
            } else {
                // Only follows the entity; vanilla also pushes a fall-flying entity forward each
                // tick, which this stub never does.
                setPos(attachedToEntity.getX(), attachedToEntity.getY(), attachedToEntity.getZ());
                setDeltaMovement(attachedToEntity.getDeltaMovement());
            }
        } else {
            if (!shotAtAngle) {
                Vec3 motion = getDeltaMovement();
                setDeltaMovement(motion.multiply(1.15, 1.0, 1.15).add(0.0, 0.04, 0.0));
            }
            HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            if (hit.getType() != HitResult.Type.MISS) {
                hitTargetOrDeflect(hit);
            }
            if (isRemoved()) {
                return;
            }
            Vec3 next = position().add(getDeltaMovement());
            setPos(next.x, next.y, next.z);
        }
        ++life;
        if (!level().isClientSide && life > lifetime) {
            explode();
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) {
            explode();
        }
    }

    private void explode() {
        dealExplosionDamage();
        discard();
    }

    /** 5 damage plus 2 per explosion at the centre, falling off over 5 blocks. */
    private void dealExplosionDamage() {
        Fireworks fireworks = getItem().get(DataComponents.FIREWORKS);
        if (fireworks == null || fireworks.explosions().isEmpty()) {
            return;
        }
        float damage = 5.0F + fireworks.explosions().size() * 2;
        if (attachedToEntity != null) {
            attachedToEntity.hurt(damageSources().fireworks(this, getOwner()), damage);
        }
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(5.0))) {
            // Unlike vanilla, there is no line-of-sight check, so targets behind blocks are still
            // hurt.
            if (target != attachedToEntity && distanceToSqr(target) <= 25.0) {
                float scaled = damage * (float) Math.sqrt((5.0 - distanceTo(target)) / 5.0);
                target.hurt(damageSources().fireworks(this, getOwner()), scaled);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Life", life);
        tag.putInt("LifeTime", lifetime);
        // The carried item is not saved, unlike vanilla, so a reloaded rocket falls back to a
        // plain rocket with no explosions and deals no damage.
        tag.putBoolean("ShotAtAngle", shotAtAngle);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        life = tag.getInt("Life");
        lifetime = tag.getInt("LifeTime");
        shotAtAngle = tag.getBoolean("ShotAtAngle");
    }
}
