// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** Reads a level: blocks, height range, surface, light and biome. */
public interface LevelReader extends BlockGetter {
    int getMinBuildHeight();

    int getMaxBuildHeight();

    DimensionType dimensionType();

    Holder<Biome> getBiome(BlockPos pos);

    boolean hasChunkAt(BlockPos pos);

    int getBrightness(LightLayer layer, BlockPos pos);

    int getMaxLocalRawBrightness(BlockPos pos);

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** The y just above the highest block counting as surface for the type (the bottom when there is none). */
    default int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque(getBlockState(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return getMinBuildHeight();
    }

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    default boolean canSeeSky(BlockPos pos) {
        // Sky is judged here by the motion-blocking surface, so glass overhead hides it; Minecraft
        // compares sky light with the maximum light level instead.
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    default boolean containsAnyLiquid(AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))) {
            if (!getFluidState(pos).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the box overlaps no block collision shape. */
    default boolean noCollision(Entity entity, AABB box) {
        // Only block shapes are checked here; Minecraft also counts entity collisions and the
        // world border.
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7))) {
            for (AABB part : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                if (part.move(pos).intersects(box)) {
                    return false;
                }
            }
        }
        return true;
    }

    default boolean noCollision(AABB box) {
        return noCollision(null, box);
    }
}
