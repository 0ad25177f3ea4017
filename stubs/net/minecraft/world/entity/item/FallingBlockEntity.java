// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A block in flight. It falls each tick; when the block under it is solid it lands, places its
 * block (hurting the living entities there if set to) and is removed. Unlanded blocks go after
 * 600 ticks.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    public int time;
    public boolean dropItem = true;
    private boolean hurtEntities;
    private int fallDamageMax = 40;
    private float fallDamagePerDistance;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        setPos(x, y, z);
        setDeltaMovement(Vec3.ZERO);
    }

    /** Takes the block at {@code pos} out of the level and adds it as a falling entity. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        // Always leaves air; Minecraft leaves the block's fluid and clears waterlogging on the
        // falling state.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        level.addFreshEntity(entity);
        return entity;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setHurtsEntities(float fallDamagePerDistance, int fallDamageMax) {
        this.hurtEntities = true;
        this.fallDamagePerDistance = fallDamagePerDistance;
        this.fallDamageMax = fallDamageMax;
    }

    @Override
    public void tick() {
        super.tick();
        time++;
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity()) {
            motion = motion.add(0.0, -0.04, 0.0);
        }
        Vec3 next = position().add(motion);
        // Moves without collision; Minecraft uses move(), which stops at blocks.
        setPos(next.x, next.y, next.z);
        setDeltaMovement(motion.scale(0.98));
        if (level().isClientSide) {
            return;
        }
        if (motion.y < 0.0) {
            fallDistance -= (float) motion.y;
            BlockPos at = blockPosition();
            if (!level().getBlockState(at.below()).isAir()) {
                land(at);
                return;
            }
        }
        if (time > 600) {
            discard();
        }
    }

    private void land(BlockPos at) {
        if (hurtEntities) {
            int steps = Mth.ceil(fallDistance - 1.0F);
            if (steps > 0) {
                float damage = Math.min(Mth.floor(steps * fallDamagePerDistance), fallDamageMax);
                for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
                    living.hurt(damageSources().fallingBlock(this), damage);
                }
            }
        }
        // Fills only air and drops no item; Minecraft also fills replaceable blocks or drops the
        // block when dropItem is set.
        if (level().getBlockState(at).isAir()) {
            level().setBlock(at, blockState, 3);
        }
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The block state is not saved, so a reloaded block falls as sand.
        tag.putInt("Time", time);
        tag.putBoolean("DropItem", dropItem);
        tag.putBoolean("HurtEntities", hurtEntities);
        tag.putFloat("FallHurtAmount", fallDamagePerDistance);
        tag.putInt("FallHurtMax", fallDamageMax);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        time = tag.getInt("Time");
        dropItem = tag.getBoolean("DropItem");
        hurtEntities = tag.getBoolean("HurtEntities");
        fallDamagePerDistance = tag.getFloat("FallHurtAmount");
        fallDamageMax = tag.getInt("FallHurtMax");
    }
}
