// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;

/**
 * A level on the server. It shares the server's world data (time, weather, spawn, game rules),
 * keeps its players, saved data and structures, and {@link #tick} runs one game tick.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager;
    @Nullable
    private final EndDragonFight dragonFight;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, server.getWorldData());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(registryAccess());
        this.structureManager = new StructureManager(registryAccess());
        this.dragonFight = dimension == END ? new EndDragonFight() : null;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public TickRateManager tickRateManager() {
        return server.tickRateManager();
    }

    @Override
    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    @Nullable
    public EndDragonFight getDragonFight() {
        return dragonFight;
    }

    public boolean shouldTickBlocksAt(long chunkPos) {
        return true;
    }

    // ---- time, weather, spawn ----

    public void setDayTime(long dayTime) {
        levelData.setDayTime(dayTime);
    }

    /** Clear weather for clearTime ticks, or rain (and thunder) for rainTime ticks. */
    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        levelData.setClearWeatherTime(clearTime);
        levelData.setRainTime(rainTime);
        levelData.setRaining(raining);
        levelData.setThundering(thundering);
    }

    public BlockPos getSharedSpawnPos() {
        return levelData.getSpawnPos();
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        levelData.setSpawn(pos);
    }

    // ---- players and entities ----

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer player : players) {
            if (filter.test(player)) {
                found.add(player);
            }
        }
        return found;
    }

    /** Every entity of the tested type in this level that passes the filter. */
    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            T cast = test.tryCast(entity);
            if (cast != null && !entity.isRemoved() && filter.test(cast)) {
                found.add(cast);
            }
        }
        return found;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public void addDuringTeleport(Entity entity) {
        addFreshEntity(entity);
    }

    /** Adds the entity and all its passengers, unless one of them is already in the level. */
    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        if (getEntity(entity.getUUID()) != null) {
            return false;
        }
        for (Entity passenger : entity.getIndirectPassengers()) {
            if (getEntity(passenger.getUUID()) != null) {
                return false;
            }
        }
        if (!addFreshEntity(entity)) {
            return false;
        }
        for (Entity passenger : entity.getIndirectPassengers()) {
            addFreshEntity(passenger);
        }
        return true;
    }

    /** The entities read back from a saved chunk join the level as loaded from disk. */
    public void addLegacyChunkEntities(Stream<Entity> entities) {
        entities.forEach(entity -> addEntity(entity, true));
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        if (entity instanceof ServerPlayer player && !players.contains(player)) {
            players.add(player);
        }
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            players.remove(player);
        }
    }

    // ---- particles: there are no clients here, so nobody receives them ----

    /** Returns how many players the particles were sent to: none here. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        return 0;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance,
                                                             double x, double y, double z, int count,
                                                             double xDist, double yDist, double zDist, double speed) {
        return false;
    }

    // ---- ticking ----

    /**
     * One game tick of this level (the server posts LevelTickEvent.Pre/Post around it): the shared
     * time advances when this is the server's overworld, weather counts down, then entities and
     * block entities tick.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        if (server.overworld() == this) {
            levelData.setGameTime(levelData.getGameTime() + 1L);
            if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) {
                levelData.setDayTime(levelData.getDayTime() + 1L);
            }
            tickWeather();
        }
        tickEntities();
        tickBlockEntities();
    }

    private void tickWeather() {
        if (levelData.getClearWeatherTime() > 0) {
            levelData.setClearWeatherTime(levelData.getClearWeatherTime() - 1);
            levelData.setRaining(false);
            levelData.setThundering(false);
        } else if (levelData.getRainTime() > 0) {
            levelData.setRainTime(levelData.getRainTime() - 1);
            if (levelData.getRainTime() == 0) {
                levelData.setRaining(false);
                levelData.setThundering(false);
            }
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
