// Stand-in for Alex's Caves (not served here): only what integrated_superheroes uses.
package com.github.alexmodguy.alexscaves.server.entity.util;

import com.github.alexmodguy.alexscaves.server.entity.item.AbstractMovingBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Alex's Caves' magnetism. Each entity has a magnetic direction (the face it is stuck to, DOWN by
 * default) and a pending magnetic delta; an entity that attaches to magnets is pulled towards the
 * closest magnetic block each magnetism tick.
 */
public class MagnetUtil {
    /** Blocks magnets stick to. */
    public static final TagKey<Block> MAGNETIC_BLOCKS = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("alexscaves", "magnetic_blocks"));

    private static final Map<Entity, Direction> DIRECTIONS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Entity, Vec3> DELTAS = Collections.synchronizedMap(new WeakHashMap<>());

    public static Direction getEntityMagneticDirection(Entity entity) {
        return DIRECTIONS.getOrDefault(entity, Direction.DOWN);
    }

    public static void setEntityMagneticDirection(Entity entity, Direction direction) {
        DIRECTIONS.put(entity, direction);
    }

    public static Vec3 getEntityMagneticDelta(Entity entity) {
        return DELTAS.getOrDefault(entity, Vec3.ZERO);
    }

    public static void setEntityMagneticDelta(Entity entity, Vec3 delta) {
        DELTAS.put(entity, delta);
    }

    /** No entity attaches to magnets by itself here (Alex's Caves' magnetic gear is not stood in). */
    public static boolean attachesToMagnets(Entity entity) {
        return false;
    }

    /** An entity that attaches to magnets and has a magnetic block next to it. */
    public static boolean isPulledByMagnets(Entity entity) {
        return attachesToMagnets(entity) && getStandingOnMagnetSurface(entity) != null;
    }

    /** The magnetic block on the entity's current magnetic face, or null. */
    public static BlockPos getStandingOnMagnetSurface(Entity entity) {
        Direction face = getEntityMagneticDirection(entity);
        BlockPos pos = BlockPos.containing(entity.position()).relative(face);
        BlockState state = entity.level().getBlockState(pos);
        return state.is(MAGNETIC_BLOCKS) ? pos : null;
    }

    /** The first face of the entity with a magnetic block next to it, DOWN when there is none. */
    public static Direction calculateClosestDirection(Entity entity) {
        BlockPos at = BlockPos.containing(entity.position());
        for (Direction direction : Direction.values()) {
            BlockState state = entity.level().getBlockState(at.relative(direction));
            if (state.is(MAGNETIC_BLOCKS)) return direction;
        }
        return Direction.DOWN;
    }

    /** Sticks a pulled entity to its closest magnetic face and applies its pending delta. */
    public static void tickMagnetism(Entity entity) {
        if (!isPulledByMagnets(entity)) {
            DIRECTIONS.remove(entity);
            DELTAS.remove(entity);
            return;
        }
        setEntityMagneticDirection(entity, calculateClosestDirection(entity));
        entity.setDeltaMovement(entity.getDeltaMovement().add(getEntityMagneticDelta(entity)));
        setEntityMagneticDelta(entity, Vec3.ZERO);
    }

    /** The boxes of moving block entities, other than the entity itself, that touch the area. */
    public static List<VoxelShape> getMovingBlockCollisions(Entity entity, AABB area) {
        List<VoxelShape> shapes = new ArrayList<>();
        for (AbstractMovingBlockEntity moving : entity.level().getEntitiesOfClass(AbstractMovingBlockEntity.class, area,
                candidate -> candidate != entity)) {
            shapes.add(Shapes.create(moving.getBoundingBox()));
        }
        return shapes;
    }
}
