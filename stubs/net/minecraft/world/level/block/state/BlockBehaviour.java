// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level.block.state;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * What a block does, driven by its {@link Properties}. Every block here is a full cube when it has
 * collision, and no shape at all otherwise; subclasses may override the hooks.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.isAir ? Shapes.empty() : Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    protected FluidState getFluidState(BlockState state) {
        return properties.fluid != null ? properties.fluid : Fluids.EMPTY.defaultFluidState();
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return properties.isRandomlyTicking;
    }

    /** Random ticks change nothing here (no growth, melting or spreading). */
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected boolean canBeReplaced(BlockState state) {
        return properties.replaceable;
    }

    /** Turns every horizontal direction value of the state. */
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Unlike Minecraft, where the base rotate returns the state unchanged and only blocks that
        // override it turn, this stub turns every Direction-valued property and keeps the old
        // value when the property does not allow the turned one.
        BlockState rotated = state;
        for (Map.Entry<Property<?>, Comparable<?>> entry : state.getValues().entrySet()) {
            if (entry.getValue() instanceof Direction direction && entry.getKey().getValueClass() == Direction.class) {
                @SuppressWarnings("unchecked")
                Property<Direction> property = (Property<Direction>) entry.getKey();
                Direction turned = rotation.rotate(direction);
                if (property.getPossibleValues().contains(turned)) {
                    rotated = rotated.setValue(property, turned);
                }
            }
        }
        return rotated;
    }

    /** Block settings: hardness, blast resistance, collision, air, replaceable, random ticks, fluid, sound, map colour. */
    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean isAir;
        boolean replaceable;
        boolean isRandomlyTicking;
        @Nullable
        FluidState fluid;
        SoundType soundType = SoundType.STONE;
        MapColor mapColor = MapColor.NONE;

        public static Properties of() {
            return new Properties();
        }


        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties noCollission() {
            this.hasCollision = false;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            this.hasCollision = false;
            this.replaceable = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties randomTicks() {
            this.isRandomlyTicking = true;
            return this;
        }

        /** A liquid: no collision, replaceable, holding the given fluid state. */
        public Properties liquid(FluidState fluid) {
            this.fluid = fluid;
            this.hasCollision = false;
            this.replaceable = true;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties mapColor(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }
    }

    /** A block with property values; the block's behaviour answers for it. */
    public abstract static class BlockStateBase {
        private final Block owner;
        private final Map<Property<?>, Comparable<?>> values;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            this.owner = owner;
            this.values = Map.copyOf(values);
        }

        protected abstract BlockState asState();

        public Block getBlock() {
            return owner;
        }

        public Map<Property<?>, Comparable<?>> getValues() {
            return values;
        }

        public Holder<Block> getBlockHolder() {
            return BuiltInRegistries.BLOCK.wrapAsHolder(owner);
        }

        public boolean is(Block block) {
            return owner == block;
        }

        public boolean is(TagKey<Block> tag) {
            return BuiltInRegistries.BLOCK.isInTag(tag, owner);
        }

        public boolean is(Holder<Block> block) {
            return block.value() == owner;
        }

        public boolean hasProperty(Property<?> property) {
            return values.containsKey(property);
        }

        public <T extends Comparable<T>> T getValue(Property<T> property) {
            Comparable<?> value = values.get(property);
            if (value == null) {
                throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
            }
            return property.getValueClass().cast(value);
        }

        public boolean isAir() {
            return owner.properties().isAir;
        }

        public boolean canBeReplaced() {
            return owner.canBeReplaced(asState());
        }

        public boolean isSolid() {
            return owner.properties().hasCollision && !owner.properties().isAir;
        }

        /** Whether entities are stopped by the block (it has collision). */
        public boolean blocksMotion() {
            return owner.properties().hasCollision && !owner.properties().isAir;
        }

        /** Whether an entity inside the block suffocates: full cubes that block motion. */
        public boolean isSuffocating(BlockGetter level, BlockPos pos) {
            return blocksMotion();
        }

        public float getDestroySpeed(BlockGetter level, BlockPos pos) {
            return owner.properties().destroyTime;
        }

        public float getExplosionResistance(BlockGetter level, BlockPos pos, @Nullable Explosion explosion) {
            return owner.properties().explosionResistance;
        }

        public FluidState getFluidState() {
            return owner.getFluidState(asState());
        }

        public VoxelShape getShape(BlockGetter level, BlockPos pos) {
            return owner.getShape(asState(), level, pos, CollisionContext.empty());
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
            return owner.getCollisionShape(asState(), level, pos, CollisionContext.empty());
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return owner.getCollisionShape(asState(), level, pos, context);
        }

        /** A face is sturdy when the block is a full collision cube. */
        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
            return !getCollisionShape(level, pos).isEmpty();
        }

        public SoundType getSoundType() {
            return owner.properties().soundType;
        }

        public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) {
            return getSoundType();
        }

        public MapColor getMapColor(BlockGetter level, BlockPos pos) {
            return owner.properties().mapColor;
        }

        public boolean hasBlockEntity() {
            return owner instanceof EntityBlock;
        }

        /** The block's ticker for the type, typed as the caller needs (the type may be held as BlockEntityType<?>). */
        @Nullable
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
            return owner instanceof EntityBlock entityBlock ? entityBlock.getTicker(level, asState(), type) : null;
        }

        public boolean isRandomlyTicking() {
            return owner.isRandomlyTicking(asState());
        }

        public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
            owner.randomTick(asState(), level, pos, random);
        }

        /** Neighbour shapes never change a state here. */
        public BlockState updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) {
            return asState();
        }

        public BlockState rotate(LevelAccessor level, BlockPos pos, Rotation rotation) {
            return owner.rotate(asState(), rotation);
        }

        public BlockState rotate(Rotation rotation) {
            return owner.rotate(asState(), rotation);
        }

        @Override
        public String toString() {
            return "Block{" + owner + "}" + (values.isEmpty() ? "" : values.toString());
        }
    }
}
