// Stand-in for Scorched Guns (not served here): only what integrated_superheroes uses.
package top.ribs.scguns.entity.throwable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** A thrown item with a fuse: after maxLife ticks it goes off (see {@link #onDeath()}) and is gone. */
public class ThrowableItemEntity extends Projectile {
    private int maxLife = 20 * 60;
    private int age;

    public ThrowableItemEntity(EntityType<? extends ThrowableItemEntity> type, Level level) {
        super(type, level);
    }

    /** Thrown by the thrower from its eyes, going off after maxLife ticks. */
    public ThrowableItemEntity(EntityType<? extends ThrowableItemEntity> type, Level level, LivingEntity thrower, int maxLife) {
        this(type, level);
        setOwner(thrower);
        setPos(thrower.getEyePosition());
        this.maxLife = maxLife;
    }

    public int getMaxLife() {
        return maxLife;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && ++age >= maxLife) {
            onDeath();
            discard();
        }
    }

    /** What happens when the fuse runs out; nothing for a plain thrown item. */
    public void onDeath() {
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        maxLife = tag.getInt("MaxLife");
        age = tag.getInt("Age");
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("MaxLife", maxLife);
        tag.putInt("Age", age);
    }
}
