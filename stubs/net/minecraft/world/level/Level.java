// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * A dimension's world: block states kept in chunks (all air until set), block entities, and the
 * entities added to it. Adding an entity posts EntityJoinLevelEvent (cancelling keeps it out);
 * an entity leaves when it is removed (its level callback), posting EntityLeaveLevelEvent.
 * Sounds and particles do nothing here.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final PrimaryLevelData levelData;
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder worldBorder = new WorldBorder();
    private final TickRateManager tickRateManager = new TickRateManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private Holder<Biome> biome = Holder.direct(new Biome(true, 0.8F));

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this(dimension, isClientSide, new PrimaryLevelData());
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, PrimaryLevelData levelData) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.levelData = levelData;
        this.dimensionType = dimension == NETHER ? DimensionType.NETHER : dimension == END ? DimensionType.END : DimensionType.OVERWORLD;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    // ---- identity and shared state ----

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.HOST;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public GameRules getGameRules() {
        return levelData.getGameRules();
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Only the difficulty is passed here, unlike Minecraft, which also scales local difficulty
        // by time played, how long the chunk has been inhabited and moon brightness.
        return new DifficultyInstance(levelData.getDifficulty());
    }

    // ---- time and weather ----

    @Override
    public long getGameTime() {
        return levelData.getGameTime();
    }

    public long getDayTime() {
        return levelData.getDayTime();
    }

    /** Night from time of day 13000 to 23000, in dimensions with a sky. */
    public boolean isNight() {
        // Night here depends on the time of day alone, unlike Minecraft, which reads the current
        // sky darkness, worked out from the sun angle and raised further by rain and thunder.
        long time = getDayTime() % 24000L;
        return dimensionType.hasSkyLight() && time >= 13000L && time < 23000L;
    }

    public boolean isRaining() {
        return levelData.isRaining();
    }

    public boolean isThundering() {
        return levelData.isRaining() && levelData.isThundering();
    }

    /** Rain falls at a position when it is raining, the sky is open there and the biome rains (not snows) there. */
    public boolean isRainingAt(BlockPos pos) {
        return isRaining() && canSeeSky(pos) && getBiome(pos).value().getPrecipitationAt(pos) == Biome.Precipitation.RAIN;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    /** Host side: the one biome every position of this level is in. */
    public void setBiome(Holder<Biome> biome) {
        this.biome = biome;
    }

    // ---- blocks ----

    @Override
    public int getMinBuildHeight() {
        return dimensionType.minY();
    }

    @Override
    public int getMaxBuildHeight() {
        return dimensionType.minY() + dimensionType.height();
    }

    public int getHeight() {
        return dimensionType.height();
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    /** Inside the build height and the horizontal world limit of 30 million blocks. */
    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && pos.getX() >= -30000000 && pos.getZ() >= -30000000
                && pos.getX() < 30000000 && pos.getZ() < 30000000;
    }

    /** Every chunk counts as loaded: one is made (all air) the first time it is asked for. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), key -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /**
     * Always true here, and hasChunkAt and isLoaded accept any in-bounds position, unlike
     * Minecraft, which reports only chunks its chunk source has loaded.
     */
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return isInWorldBounds(pos);
    }

    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            // Plain air is returned outside the build height here, unlike Minecraft, which returns
            // void air there.
            return Blocks.AIR.defaultBlockState();
        }
        LevelChunk chunk = chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /**
     * Sets the state; false when outside the world or nothing changed. A block entity goes with
     * its block: the old one is removed when the block changes, and an EntityBlock gets a new one.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags argument is ignored and no neighbour updates or client syncing happen here,
        // unlike Minecraft, where the flags choose which of those updates run.
        if (!isInWorldBounds(pos)) {
            return false;
        }
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state);
        if (old == state) {
            return false;
        }
        BlockPos at = pos.immutable();
        if (old.getBlock() != state.getBlock() && old.hasBlockEntity()) {
            chunk.removeBlockEntity(at);
        }
        if (state.hasBlockEntity()) {
            BlockEntity existing = chunk.getBlockEntity(at);
            if (existing == null && state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(at, state);
                if (created != null) {
                    chunk.setBlockEntity(created);
                }
            } else if (existing != null) {
                existing.setBlockState(state);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Replaces the block with the fluid it held, or air. */
    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        BlockState state = getBlockState(pos);
        // Any fluid other than lava becomes a full water source here, unlike Minecraft, which
        // places the block form of the fluid itself, keeping its kind and level; isMoving is
        // ignored.
        BlockState replacement = state.getFluidState().isEmpty() ? Blocks.AIR.defaultBlockState() : liquidBlockOf(state);
        return setBlock(pos, replacement, Block.UPDATE_ALL);
    }

    private static BlockState liquidBlockOf(BlockState state) {
        return state.getFluidState().is(net.minecraft.world.level.material.Fluids.LAVA)
                ? Blocks.LAVA.defaultBlockState() : Blocks.WATER.defaultBlockState();
    }

    /** Breaks the block (no drops are made here); false when there was only air. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        // The block becomes air even when it held a fluid, unlike Minecraft, which leaves the
        // fluid's block form behind.
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (!(state.getBlock() instanceof net.minecraft.world.level.block.LiquidBlock)) {
            levelEvent(2001, pos, Block.getId(state));
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return null;
        }
        LevelChunk chunk = chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        if (isInWorldBounds(blockEntity.getBlockPos())) {
            getChunkAt(blockEntity.getBlockPos()).setBlockEntity(blockEntity);
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        if (isInWorldBounds(pos)) {
            getChunkAt(pos).removeBlockEntity(pos.immutable());
        }
    }

    /** A random position in the 16-block cube (mask 15) at the given corner. */
    public BlockPos getBlockRandomPos(int x, int y, int z, int mask) {
        // The mask applies to all three axes here, from three separate random calls, unlike
        // Minecraft, which masks only y with it, keeps x and z within 0 to 15, and takes all three
        // from one updated value.
        return new BlockPos(x + (random.nextInt() & mask), y + (random.nextInt() & mask), z + (random.nextInt() & mask));
    }

    /** Whether no entity's box overlaps the state's collision shape placed at the position. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        for (AABB part : state.getCollisionShape(this, pos, context).toAabbs()) {
            AABB placed = part.move(pos);
            for (Entity entity : entityList()) {
                if (!entity.isRemoved() && entity != context.getEntity() && entity.getBoundingBox().intersects(placed)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return getWorldBorder().isWithinBounds(pos);
    }

    /** Sky light is 15 where the sky is open (in dimensions with a sky), block light comes from light blocks. */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            // No light spreads here: sky light is only 15 or 0, and block light counts only a
            // light block at the position itself, unlike Minecraft's light engine, which
            // propagates light from sources and dims it block by block.
            return dimensionType.hasSkyLight() && canSeeSky(pos) ? 15 : 0;
        }
        BlockState state = getBlockState(pos);
        return state.hasProperty(LightBlock.LEVEL) ? state.getValue(LightBlock.LEVEL) : 0;
    }

    @Override
    public int getMaxLocalRawBrightness(BlockPos pos) {
        // Night subtracts a fixed 11 here, whereas Minecraft subtracts the current sky darkness,
        // which changes gradually through dusk, dawn and storms.
        int sky = getBrightness(LightLayer.SKY, pos) - (isNight() ? 11 : 0);
        return Math.max(Math.max(sky, 0), getBrightness(LightLayer.BLOCK, pos));
    }

    // ---- updates, effects: nothing to draw or send here ----

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void blockUpdated(BlockPos pos, Block block) {
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    @Override
    public void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {
    }

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    // ---- entities ----

    /** The entities in this level, in the order they joined. */
    protected List<Entity> entityList() {
        return new ArrayList<>(entitiesById.values());
    }

    public Iterable<Entity> getAllEntities() {
        return entityList();
    }

    @Nullable
    public Entity getEntity(int id) {
        return entitiesById.get(id);
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        return entitiesByUuid.get(uuid);
    }

    /**
     * Adds the entity unless it was removed, is already here, or an EntityJoinLevelEvent listener
     * cancels; the entity's level callback then takes it out again when it is removed.
     */
    @Override
    public boolean addFreshEntity(Entity entity) {
        return addEntity(entity, false);
    }

    /** As addFreshEntity; the join event tells whether the entity was loaded from disk. */
    protected boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (entity.isRemoved() || entitiesByUuid.containsKey(entity.getUUID())) {
            return false;
        }
        if (entity.level() != this) {
            entity.setLevel(this);
        }
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) {
            return false;
        }
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        onEntityAdded(entity);
        entity.setLevelCallback(new Callback(entity));
        return true;
    }

    protected void onEntityAdded(Entity entity) {
    }

    protected void onEntityRemoved(Entity entity) {
    }

    private void removeEntity(Entity entity) {
        boolean removed = entitiesById.remove(entity.getId(), entity);
        removed |= entitiesByUuid.remove(entity.getUUID(), entity);
        if (removed) {
            onEntityRemoved(entity);
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /** Forgets entities that were marked removed without going through their level callback. */
    protected void purgeRemovedEntities() {
        for (Entity entity : entityList()) {
            if (entity.isRemoved()) {
                removeEntity(entity);
            }
        }
    }

    private final class Callback implements EntityInLevelCallback {
        private final Entity entity;

        Callback(Entity entity) {
            this.entity = entity;
        }

        @Override
        public void onMove() {
        }

        @Override
        public void onRemove(Entity.RemovalReason reason) {
            removeEntity(entity);
        }
    }

    @Override
    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entitiesById.values()) {
            if (entity instanceof Player player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        return entitiesByUuid.get(uuid) instanceof Player player ? player : null;
    }

    /** The closest player within the distance (any distance when negative) that passes the filter. */
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double distance, @Nullable Predicate<Entity> filter) {
        Player nearest = null;
        double best = -1.0;
        for (Player player : players()) {
            if (filter != null && !filter.test(player)) {
                continue;
            }
            double sqr = player.distanceToSqr(x, y, z);
            if ((distance < 0.0 || sqr < distance * distance) && (best < 0.0 || sqr < best)) {
                best = sqr;
                nearest = player;
            }
        }
        return nearest;
    }

    @Nullable
    public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, candidate -> !candidate.isSpectator());
    }

    /** Entities other than the excepted one whose box meets the area and that pass the filter. */
    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entitiesById.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entitiesById.values()) {
            T cast = test.tryCast(entity);
            if (cast != null && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(cast)) {
                found.add(cast);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(type), box, filter);
    }

    // ---- explosions ----

    /** What an explosion does to blocks: nothing, break them (BLOCK, TNT; MOB when mob griefing is on), or trigger them. */
    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, false, interaction);
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, fire, interaction);
    }

    public Explosion explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                             double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return explode(source, damageSource, calculator, x, y, z, radius, fire, interaction,
                ParticleTypes.EXPLOSION, ParticleTypes.EXPLOSION_EMITTER, SoundEvents.GENERIC_EXPLODE);
    }

    /**
     * Posts ExplosionEvent.Start (cancelling stops the blast), then explodes: entities are hurt and
     * pushed, and blocks are removed when the interaction breaks blocks.
     */
    public Explosion explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                             double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction,
                             ParticleOptions smallParticles, ParticleOptions largeParticles, Holder<SoundEvent> sound) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            // BLOCK, TNT and MOB with mob griefing on always give DESTROY here, unlike Minecraft,
            // which gives DESTROY_WITH_DECAY when the matching explosion drop decay game rule is
            // on.
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY;
            case MOB -> getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING) ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        Explosion explosion = new Explosion(this, source, damageSource, calculator, x, y, z, radius, fire, blocks,
                smallParticles, largeParticles, sound);
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion)).isCanceled()) {
            return explosion;
        }
        explosion.explode();
        explosion.finalizeExplosion(true);
        return explosion;
    }

    // ---- ticking ----

    /**
     * Ticks every entity present at the start of the tick that is still there, unless the tick
     * rate manager freezes it: EntityTickEvent.Pre (cancelling skips the tick), the tick,
     * EntityTickEvent.Post; players also get PlayerTickEvent.Pre/Post around theirs.
     */
    protected void tickEntities() {
        for (Entity entity : entityList()) {
            if (entity.isRemoved() || tickRateManager().isEntityFrozen(entity)) {
                continue;
            }
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Pre(player));
            }
            if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Post(entity));
            }
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(player));
            }
        }
        purgeRemovedEntities();
    }

    /** Runs the ticker of every block entity whose block has one. */
    protected void tickBlockEntities() {
        for (LevelChunk chunk : new ArrayList<>(chunks.values())) {
            for (BlockEntity blockEntity : new ArrayList<>(chunk.getBlockEntities().values())) {
                if (!blockEntity.isRemoved()) {
                    tickBlockEntity(blockEntity);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(BlockEntity blockEntity) {
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<T> ticker = state.getTicker(this, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, (T) blockEntity);
        }
    }
}
