// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.block;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class RespawnAnchorBlock extends Block {
    public RespawnAnchorBlock(Properties properties) {
        super(properties);
    }

    /** The first free spot around the anchor (two empty blocks over a sturdy floor), if any. */
    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, BlockGetter level, BlockPos pos) {
        return BedBlock.StandUp.find(level, pos);
    }
}
