// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.block;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.Vec3;

public class BedBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BedBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    /** The first free spot beside the bed (two empty blocks over a sturdy floor), if any. */
    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, BlockGetter level, BlockPos pos, Direction facing, float yRot) {
        return StandUp.find(level, pos);
    }

    /** Looks around a block for a spot with two empty blocks over a sturdy floor. */
    static final class StandUp {
        private StandUp() {
        }

        static Optional<Vec3> find(BlockGetter level, BlockPos pos) {
            for (int dy = 0; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dz == 0) continue;
                        BlockPos feet = pos.offset(dx, dy, dz);
                        if (level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                                && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()
                                && level.getBlockState(feet.below()).isFaceSturdy(level, feet.below(), Direction.UP)) {
                            return Optional.of(Vec3.atBottomCenterOf(feet));
                        }
                    }
                }
            }
            return Optional.empty();
        }
    }
}
