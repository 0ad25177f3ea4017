/*
 * Speeds up time by doing extra random ticks, block-entity ticks and mob aging on each server
 * level tick, and dimension-wide surges also advance day time. ACTIVE maps a dimension to the
 * overworld game time at which its surge ends, and AREAS lists bounded surges, each with its own
 * scale. The post-tick handler does nothing while any freeze is owned in the dimension. Otherwise
 * it runs the areas first, then the dimension-wide surge around each player. Each run builds a
 * Pass that turns config values and scale into tick counts, and a visited set keeps one run from
 * accelerating a chunk twice.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "integrated_superheroes")
public final class TimeSurgeManager {
    /**
     * Length of a dimension-wide surge in game ticks.
     */
    private static final long DURATION = 400L;

    /**
     * Expiries use the overworld game time, so the same clock is used for every dimension.
     */
    private static final Map<ResourceKey<Level>, Long> ACTIVE = new ConcurrentHashMap<>();
    private static final List<Area> AREAS = new CopyOnWriteArrayList<>();

    /**
     * scale lies in 0.25..1.0 and multiplies the configured tick counts.
     */
    private record Area(ResourceKey<Level> dimension, Vec3 center, double radius, long expiry, double scale) {
    }

    private TimeSurgeManager() {
    }

    public static void activate(ServerLevel level) {
        long now = level.getServer().overworld().getGameTime();
        // A repeat activation overwrites the expiry, so it restarts the 400-tick window.
        ACTIVE.put(level.dimension(), now + DURATION);
    }

    public static void activateArea(ServerLevel level, Vec3 center, double radius, int duration, double rate) {
        long now = level.getServer().overworld().getGameTime();
        // The rate maps to a scale as (rate - 1) / 2: 2.0 gives 0.5 and 3.0 gives 1.0, while
        // anything at or below 1.5 clamps to 0.25.
        double scale = Math.clamp((rate - 1.0) / 2.0, 0.25, 1.0);
        AREAS.add(new Area(level.dimension(), center, radius, now + duration, scale));
    }

    public static boolean isSurging(ResourceKey<Level> dimension) {
        // Stays true past the expiry time until onLevelTick or clearExpired removes the entry.
        return ACTIVE.containsKey(dimension);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        long now = level.getServer().overworld().getGameTime();

        // No acceleration while a time freeze is active in this dimension
        if (!TimeFreezeManager.owners(level.dimension()).isEmpty()) return;

        // Areas tick before the dimension-wide expiry check, so they run whether or not a global
        // surge exists.
        tickAreas(level, now);

        Long expires = ACTIVE.get(level.dimension());
        if (expires == null) return;
        if (now >= expires) {
            // The two-argument remove only deletes this exact expiry, so a newer one set by
            // activate meanwhile survives.
            ACTIVE.remove(level.dimension(), expires);
            return;
        }

        advanceDay(level);

        // Each player gets a (2r+1) by (2r+1) chunk square, e.g. radius 2 gives 25 chunks. visited
        // is shared across players, so overlapping squares accelerate a chunk once.
        int radius = GauntletConfig.TIME_SURGE_CHUNK_RADIUS.get();
        Set<Long> visited = new HashSet<>();
        Pass pass = new Pass(level, 1.0, now);
        for (ServerPlayer player : level.players()) {
            ChunkPos center = player.chunkPosition();
            // Clearing the chunk list means each player's ageMobs only covers chunks that player's
            // loop accelerated.
            pass.begin();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    accelerateChunk(level, center.x + dx, center.z + dz, pass, visited);
                }
            }
            pass.ageMobs(level, center.x - radius, center.z - radius, center.x + radius, center.z + radius);
            // Particles are sent every 10 ticks.
            if (now % 10L == 0L) {
                level.sendParticles(GauntletFx.dust("time", 1.0F), player.getX(), player.getY() + 1.0, player.getZ(),
                        6, 6.0, 3.0, 6.0, 0.0);
            }
        }
    }

    private static void tickAreas(ServerLevel level, long now) {
        if (AREAS.isEmpty()) return;

        Set<Long> visited = new HashSet<>();
        for (Area area : AREAS) {
            // Expired areas are dropped during any level's tick; CopyOnWriteArrayList allows
            // removing during this loop.
            if (now >= area.expiry()) {
                AREAS.remove(area);
                continue;
            }
            if (!area.dimension().equals(level.dimension())) continue;
            // Chunk bounds of the square around the radius, e.g. center x 100 and radius 20 gives
            // blocks 80..120, i.e. chunks 5..7.
            int minX = SectionPos.blockToSectionCoord(area.center().x - area.radius());
            int maxX = SectionPos.blockToSectionCoord(area.center().x + area.radius());
            int minZ = SectionPos.blockToSectionCoord(area.center().z - area.radius());
            int maxZ = SectionPos.blockToSectionCoord(area.center().z + area.radius());
            // visited is shared by all areas, so where areas overlap, a chunk runs once per tick
            // at the scale of the first area that reaches it.
            Pass pass = new Pass(level, area.scale(), now);
            pass.begin();
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    accelerateChunk(level, x, z, pass, visited);
                }
            }
            pass.ageMobs(level, minX, minZ, maxX, maxZ);
            if (now % 5L == 0L) {
                Vec3 center = area.center();
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, center.x, center.y + 1.0, center.z,
                        4, area.radius() * 0.4, 1.0, area.radius() * 0.4, 0.0);
            }
        }
    }

    private static void accelerateChunk(ServerLevel level, int chunkX, int chunkZ, Pass pass, Set<Long> visited) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        // The chunk is skipped if already visited this run or not ticking blocks; getChunkNow also
        // returns null for chunks not loaded, so nothing is loaded here.
        if (!visited.add(key) || !level.shouldTickBlocksAt(key)) return;
        LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
        if (chunk == null) return;

        if (pass.randomTicks > 0) randomTicks(level, chunk, pass.randomTicks);

        if (pass.blockEntityTicks > 0) {
            // Iterates over a copy so block entities added or removed while ticking do not disturb
            // the loop.
            for (BlockEntity blockEntity : new ArrayList<>(chunk.getBlockEntities().values())) {
                tickBlockEntity(level, blockEntity, pass.blockEntityTicks);
            }
        }

        // Chunks are recorded for mob aging only on aging ticks.
        if (pass.ages) pass.chunks.add(key);
    }

    private static final class Pass {
        final int randomTicks;
        final int blockEntityTicks;
        final boolean ages;
        private final int multiplier;
        private final Set<Long> chunks = new HashSet<>();

        Pass(ServerLevel level, double scale, long now) {
            int speed = level.getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
            // At least 1, e.g. a configured 10 with scale 0.5 gives 5.
            this.multiplier = Math.max(1, (int) Math.round(GauntletConfig.TIME_SURGE_TICK_MULTIPLIER.get() * scale));
            // Random ticks per section are the randomTickSpeed game rule times the multiplier,
            // e.g. 3 × 5 = 15; they are zero when the rule is zero or negative.
            this.randomTicks = speed > 0 ? speed * multiplier : 0;
            // Can round to 0, in which case block entities are not ticked.
            this.blockEntityTicks = (int) Math.round(GauntletConfig.TIME_SURGE_BLOCK_ENTITY_TICKS.get() * scale);
            // Aging runs only when the game time is a multiple of 20.
            this.ages = now % 20L == 0L;
        }

        void begin() {
            this.chunks.clear();
        }

        /**
         * The box spans the chunk range at full build height; the filter then keeps only mobs in
         * chunks this pass actually accelerated.
         */
        void ageMobs(ServerLevel level, int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
            if (!this.ages || this.chunks.isEmpty()) return;
            AABB box = new AABB(SectionPos.sectionToBlockCoord(minChunkX), level.getMinBuildHeight(),
                    SectionPos.sectionToBlockCoord(minChunkZ), SectionPos.sectionToBlockCoord(maxChunkX) + 16,
                    level.getMaxBuildHeight(), SectionPos.sectionToBlockCoord(maxChunkZ) + 16);
            for (AgeableMob mob : level.getEntitiesOfClass(AgeableMob.class, box,
                    mob -> this.chunks.contains(ChunkPos.asLong(SectionPos.blockToSectionCoord(mob.getBlockX()),
                            SectionPos.blockToSectionCoord(mob.getBlockZ()))))) {
                // Babies age up by the multiplier. A positive age is cut by 20 × multiplier,
                // matching the 20 ticks between aging passes, and never goes below 0.
                if (mob.getAge() < 0) {
                    mob.ageUp(this.multiplier);
                } else if (mob.getAge() > 0) {
                    mob.setAge(Math.max(0, mob.getAge() - 20 * this.multiplier));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> void tickBlockEntity(ServerLevel level, BlockEntity blockEntity, int times) {
        if (blockEntity.isRemoved()) return;
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<T> ticker = state.getTicker(level, (BlockEntityType<T>) blockEntity.getType());
        if (ticker == null) return;
        BlockPos pos = blockEntity.getBlockPos();
        for (int index = 0; index < times && !blockEntity.isRemoved(); index++) {
            ticker.tick(level, pos, state, (T) blockEntity);
        }
    }

    /**
     * Advances day time by the configured speed and sends the new time to every player in the
     * level; a speed of zero or less does nothing.
     */
    private static void advanceDay(ServerLevel level) {
        int speed = GauntletConfig.TIME_SURGE_DAY_SPEED.get();
        if (speed <= 0) return;
        long dayTime = level.getDayTime() + speed;
        level.setDayTime(dayTime);
        ClientboundSetTimePacket packet = new ClientboundSetTimePacket(
                level.getGameTime(), dayTime, level.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT));
        for (ServerPlayer player : level.players()) {
            player.connection.send(packet);
        }
    }

    /**
     * Each randomly ticking section gets ticksPerSection random positions. At each one, the block
     * and its fluid state are each ticked if they tick randomly.
     */
    private static void randomTicks(ServerLevel level, LevelChunk chunk, int ticksPerSection) {
        RandomSource random = level.getRandom();
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        LevelChunkSection[] sections = chunk.getSections();
        for (int index = 0; index < sections.length; index++) {
            LevelChunkSection section = sections[index];
            if (!section.isRandomlyTicking()) continue;
            int minY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(index));
            for (int i = 0; i < ticksPerSection; i++) {
                // The 15 mask keeps the position inside this chunk's 16-block cube starting at
                // minX, minY, minZ.
                BlockPos pos = level.getBlockRandomPos(minX, minY, minZ, 15);
                BlockState state = section.getBlockState(pos.getX() - minX, pos.getY() - minY, pos.getZ() - minZ);
                if (state.isRandomlyTicking()) {
                    state.randomTick(level, pos, random);
                }
                FluidState fluid = state.getFluidState();
                if (fluid.isRandomlyTicking()) {
                    fluid.randomTick(level, pos, random);
                }
            }
        }
    }

    public static void clear(MinecraftServer server) {
        // Drops every dimension-wide surge and every area.
        ACTIVE.clear();
        AREAS.clear();
    }

    public static void clearExpired(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        // Only dimension-wide entries are removed here; areas expire inside tickAreas.
        ACTIVE.entrySet().removeIf(entry -> now >= entry.getValue());
    }
}
