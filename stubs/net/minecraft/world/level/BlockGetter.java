// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Reads blocks by position. */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Walks the ray block by block and stops at the first block whose shape (collision shape for
     * COLLIDER, outline otherwise) or fluid (as the context asks) it enters; a miss ends at the
     * ray's end.
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int stepX = (int) Math.signum(delta.x);
        int stepY = (int) Math.signum(delta.y);
        int stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(delta.x);
        double tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(delta.y);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(delta.z);
        double tMaxX = stepX == 0 ? Double.POSITIVE_INFINITY : tDeltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double tMaxY = stepY == 0 ? Double.POSITIVE_INFINITY : tDeltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.POSITIVE_INFINITY : tDeltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        Direction backwards = Direction.getNearest(-delta.x, -delta.y, -delta.z);
        Direction face = backwards;
        while (true) {
            BlockHitResult hit = clipBlock(this, context, new BlockPos(x, y, z), face);
            if (hit != null) {
                return hit;
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, backwards, BlockPos.containing(to));
    }

    @Nullable
    private static BlockHitResult clipBlock(BlockGetter level, ClipContext context, BlockPos pos, Direction face) {
        BlockState state = level.getBlockState(pos);
        // VISUAL takes the outline shape here, while the game uses the block's visual shape.
        VoxelShape shape = context.block() == ClipContext.Block.COLLIDER
                ? state.getCollisionShape(level, pos, context.getEntity() == null ? CollisionContext.empty() : CollisionContext.of(context.getEntity()))
                : state.getShape(level, pos);
        Vec3 best = null;
        for (AABB box : shape.toAabbs()) {
            Vec3 point = box.move(pos).clip(context.getFrom(), context.getTo()).orElse(null);
            if (point != null && (best == null || point.distanceToSqr(context.getFrom()) < best.distanceToSqr(context.getFrom()))) {
                best = point;
            }
        }
        FluidState fluid = level.getFluidState(pos);
        boolean fluidStops = context.fluid() == ClipContext.Fluid.ANY && !fluid.isEmpty()
                || context.fluid() == ClipContext.Fluid.SOURCE_ONLY && fluid.isSource();
        if (fluidStops) {
            // A stopping fluid counts as a full cube here, while the game clips against the
            // fluid's own height shape.
            Vec3 point = new AABB(pos).clip(context.getFrom(), context.getTo()).orElse(null);
            if (point != null && (best == null || point.distanceToSqr(context.getFrom()) < best.distanceToSqr(context.getFrom()))) {
                best = point;
            }
        }
        // The face is the one the walk entered the block through, and inside is always false. The
        // game takes the face of the box actually hit and sets inside when the ray starts within
        // the shape.
        return best == null ? null : new BlockHitResult(best, face, pos, false);
    }
}
