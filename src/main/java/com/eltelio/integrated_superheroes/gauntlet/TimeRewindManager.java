/*
 * Records the recent past around players who wear the time stone and plays it back on demand. Each
 * server tick registers recorders, samples nearby living entities into per-entity frame buffers
 * every fifth tick, and trims frames, block changes and deaths to the rewind window. Block events
 * and non-player deaths near a recorder are appended to two shared logs. A rewind cast claims the
 * matching tracks, block changes and deaths into a Playback, which tick advances one step at a
 * time until it restores blocks and revives the dead. All timestamps use overworld game time, so
 * records from different dimensions compare on one clock.
 */
package com.eltelio.integrated_superheroes.gauntlet;

import com.eltelio.integrated_superheroes.villain.VillainBrain;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/** Time stone: while a player wears it, nearby entity positions, block changes and non-player deaths
 * are recorded. The rewind cast plays entities back along their recorded frames, restores the recorded
 * blocks and revives the recorded deaths. Passives: Infinity Time Loop. Memory is bounded per-system
 * (destruction log and death snapshots capped), all trimmed to the rewind window. */
public final class TimeRewindManager {

    private static final int SAMPLE_INTERVAL = 5; // a position frame every 0.25 s
    /**
     * Number of step calls a playback takes: step finishes when its counter reaches PLAYBACK_TICKS
     * - 1, so playback runs over 20 server ticks.
     */
    private static final int PLAYBACK_TICKS = 20;
    /**
     * Spherical distance from a recording player within which block changes and deaths are logged;
     * entity sampling uses a separate 32-block box.
     */
    private static final double RECORD_RADIUS = 48.0;
    /**
     * Upper bound on logged block changes; tick drops the oldest entries beyond it even if they
     * are still inside the window.
     */
    private static final int MAX_BLOCK_CHANGES = 50_000;
    private static final int MAX_DEATHS = 512;

    // --- recording ---
    private static final Map<UUID, FrameBuffer> FRAMES = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> RECORDERS = new ConcurrentHashMap<>(); // player -> first recorded tick
    /**
     * Block-change log in tick order, oldest first; every access synchronizes on the deque itself.
     */
    private static final Deque<BlockChange> BLOCKS = new ArrayDeque<>();
    /**
     * Death log in tick order, oldest first, guarded by synchronizing on itself like BLOCKS.
     */
    private static final Deque<Death> DEATHS = new ArrayDeque<>();

    // --- playback ---
    private static final List<Playback> PLAYBACKS = new ArrayList<>();
    /** Entities currently being animated along a rewound track — excluded from sampling. */
    private static final Set<UUID> REWINDING = ConcurrentHashMap.newKeySet();

    /** Tick at which each player's Infinity Time Loop is ready again. */
    private static final Map<UUID, Long> LOOP_READY = new ConcurrentHashMap<>();

    private TimeRewindManager() {}

    /** Ticks of history to keep and rewind over (config seconds). */
    private static long window() {
        // Converts the configured seconds to ticks as a long, e.g. 10 seconds gives a 200-tick
        // window.
        return (long) GauntletConfig.REWIND_SECONDS.get() * 20L;
    }

    /** 0..1 fill ratio of the player's Time-Stone history. */
    public static float fill(ServerPlayer player) {
        // Measures time since the player started recording, not frames stored; with a 200-tick
        // window and 50 ticks recorded this returns 0.25, and it stays at 1 once the window is
        // full.
        Long since = RECORDERS.get(player.getUUID());
        if (since == null) return 0f;
        return Math.clamp((float) (player.server.overworld().getGameTime() - since) / window(), 0f, 1f);
    }

    private static boolean recordsTime(ServerPlayer player) {
        // Recording needs an equipped gauntlet that holds the time stone and the config check for
        // that stone to pass.
        ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        return !gauntlet.isEmpty()
                && InfinityGauntletStones.hasStone(gauntlet, "time")
                && GauntletConfig.isEnabled("time", 4);
    }

    private static boolean recorded(Level level, Vec3 pos) {
        // Only server levels count, and the early exit skips the player scan while nobody records.
        if (!(level instanceof ServerLevel) || RECORDERS.isEmpty()) return false;
        // Only changes near a player who is currently recording are kept.
        for (ServerPlayer player : ((ServerLevel) level).players()) {
            // Only players in this same level are checked, so a recorder in another dimension
            // never causes logging here.
            if (RECORDERS.containsKey(player.getUUID())
                    && player.distanceToSqr(pos) <= RECORD_RADIUS * RECORD_RADIUS) {
                return true;
            }
        }
        return false;
    }

    // --------------------------------------------------------------- server tick

    public static void tick(MinecraftServer server) {
        // Overworld time is the shared clock for every frame, block change, death and cooldown.
        long now = server.overworld().getGameTime();
        // Track which players are wearing a time stone (and so contribute history).
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // putIfAbsent keeps the first recorded tick so fill keeps growing; taking the stone
            // off removes the entry and restarts fill from zero.
            if (recordsTime(player)) RECORDERS.putIfAbsent(player.getUUID(), now);
            else RECORDERS.remove(player.getUUID());
        }
        // Drops recorders who have left the server, since the loop above only visits online
        // players.
        RECORDERS.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);

        // Sampling on every fifth tick gives four frames per second per entity.
        if (now % SAMPLE_INTERVAL == 0) sample(server, now);

        long cutoff = now - window();
        for (Iterator<Map.Entry<UUID, FrameBuffer>> it = FRAMES.entrySet().iterator(); it.hasNext(); ) {
            FrameBuffer buffer = it.next().getValue();
            // Frames older than the window are dropped; buffers left empty are removed so entities
            // that leave range do not keep entries.
            buffer.trimBefore(cutoff);
            if (buffer.isEmpty()) it.remove();
        }
        synchronized (BLOCKS) {
            // Removes from the old end while the head is past the cutoff or the log is over its
            // cap, e.g. 50,003 entries in the window lose the three oldest.
            while (!BLOCKS.isEmpty() && (BLOCKS.peekFirst().tick < cutoff || BLOCKS.size() > MAX_BLOCK_CHANGES)) {
                BLOCKS.pollFirst();
            }
        }
        synchronized (DEATHS) {
            while (!DEATHS.isEmpty() && (DEATHS.peekFirst().tick < cutoff || DEATHS.size() > MAX_DEATHS)) {
                DEATHS.pollFirst();
            }
        }

        // Each active playback advances one step per tick.
        for (Iterator<Playback> it = PLAYBACKS.iterator(); it.hasNext(); ) {
            Playback playback = it.next();
            ServerLevel level = server.getLevel(playback.dimension());
            // Drop playbacks whose level is unavailable or that have finished.
            if (level == null || step(level, playback)) {
                it.remove();
                // Finished or abandoned playbacks release their entities so sampling can record
                // them again.
                playback.tracks().forEach(track -> REWINDING.remove(track.id()));
            }
        }
    }

    /** Samples living entities within each recorder's radius (nearby-only bounds memory growth). */
    private static void sample(MinecraftServer server, long now) {
        // No recorders means nothing is sampled and no frames are added this tick.
        if (RECORDERS.isEmpty()) {
            return;
        }
        // Tracks UUIDs already sampled this pass so an entity inside two recorders' boxes gets
        // only one frame per sample.
        Set<UUID> sampled = new HashSet<>();
        for (UUID recorder : RECORDERS.keySet()) {
            ServerPlayer player = server.getPlayerList().getPlayer(recorder);
            if (player == null) continue;
            ServerLevel level = player.serverLevel();
            // The box reaches 32 blocks from the player's bounding box on each axis; dead entities
            // and spectators are skipped.
            for (LivingEntity entity : level.getEntitiesOfClass(
                    LivingEntity.class, player.getBoundingBox().inflate(32.0),
                    e -> e.isAlive() && !e.isSpectator())) {
                // Entities being played back are not sampled, so the rewound motion never becomes
                // part of their history.
                if (!sampled.add(entity.getUUID()) || REWINDING.contains(entity.getUUID())) continue;
                FRAMES.computeIfAbsent(entity.getUUID(), k -> new FrameBuffer())
                        .add(now, level.dimension(), entity.getX(), entity.getY(), entity.getZ(),
                                entity.getYRot(), entity.getXRot(), entity.getHealth());
            }
        }
    }

    // --------------------------------------------------------------- recording events

    public static void onBreak(BlockEvent.BreakEvent event) {
        // Breaks fired while grief is being probed are not recorded.
        if (GauntletGrief.probing()) return;
        // Only changes near a recorder are kept; the broken block's state is logged as the state
        // to restore.
        if (!(event.getLevel() instanceof ServerLevel) || !recorded((ServerLevel) event.getLevel(), Vec3.atCenterOf(event.getPos()))) return;
        record((ServerLevel) event.getLevel(), event.getPos(), event.getState());
    }

    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Placements are logged with no block entity data.
        if (!(event.getLevel() instanceof ServerLevel level) || !recorded(level, Vec3.atCenterOf(event.getPos()))) return;
        synchronized (BLOCKS) {
            // Undo of a placement restores the state the placement replaced.
            BLOCKS.addLast(new BlockChange(
                    level.getServer().overworld().getGameTime(),
                    level.dimension(), event.getPos().immutable(),
                    event.getBlockSnapshot().getState(), null));
        }
    }

    /**
     * Whether anything is logged depends only on the explosion centre being near a recorder, not
     * on each affected block.
     */
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!recorded(level, event.getExplosion().center())) return;
        for (BlockPos pos : event.getAffectedBlocks()) {
            // The state at each affected position is logged as the one to restore; air is skipped
            // because there is nothing to put back.
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) record(level, pos, state);
        }
    }

    private static void record(ServerLevel level, BlockPos pos, BlockState before) {
        // Non-container block entities are saved with full metadata so a restore can rebuild them;
        // for containers and plain blocks the data is null.
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Containers are excluded: their block entity data is not saved.
        CompoundTag data = blockEntity != null && !(blockEntity instanceof Container)
                ? blockEntity.saveWithFullMetadata(level.registryAccess()) : null;
        synchronized (BLOCKS) {
            BLOCKS.addLast(new BlockChange(
                    level.getServer().overworld().getGameTime(), level.dimension(), pos.immutable(), before, data));
        }
    }

    // --------------------------------------------------------------- death / passives

    /** Records a non-player death near a recorder so a rewind can revive it; prefers SnapStone's snapshot. */
    public static void onDeath(LivingDeathEvent event) {
        // Players are never logged, and the death must occur near a recorder.
        LivingEntity entity = event.getEntity();
        if (entity instanceof Player || !(entity.level() instanceof ServerLevel level)) return;
        if (!recorded(level, entity.position())) return;
        // When SnapStone supplies a snapshot, a copy is used so the source tag is left unchanged.
        CompoundTag snapshot = SnapStone.rewindSnapshot();
        CompoundTag data;
        if (snapshot != null) {
            data = snapshot.copy();
            // The revival dimension comes from the death record, not the snapshot.
            data.remove("integrated_superheroes_dimension");
        } else {
            // saveAsPassenger returning false means nothing usable was written, so the death is
            // not logged.
            data = new CompoundTag();
            if (!entity.saveAsPassenger(data)) return;
            data.remove("Passengers"); // don't revive passengers
            stripLoot(data); // loot drops normally; equipment must not duplicate when revived
        }
        // Every revived entity starts at full health and without a death animation timer,
        // whichever tag it came from.
        data.putFloat("Health", entity.getMaxHealth()); // resurrect at full
        data.remove("DeathTime");
        VillainBrain.resetFight(data); // revived = fresh opponent
        // Frames are read, not removed, so they still age out with the window.
        FrameBuffer frames = FRAMES.get(entity.getUUID());
        // Revival happens at the entity's oldest recorded position in this dimension. Without such
        // frames it falls back to the place of death.
        List<Frame> usable = frames == null ? List.of() : frames.inDimension(level.dimension());
        // Frames are oldest first, so getFirst is the earliest known position in this dimension.
        Vec3 pos = usable.isEmpty() ? entity.position() : usable.getFirst().position();
        synchronized (DEATHS) {
            DEATHS.addLast(new Death(level.getServer().overworld().getGameTime(), level.dimension(),
                    entity.getUUID(), pos, data));
        }
    }

    /** Removes item data so revivals never duplicate loot, and marks the mob persistent. */
    public static void stripLoot(CompoundTag data) {
        // Each listed key is removed if present.
        for (String key : new String[] {"ArmorItems", "HandItems", "body_armor_item", "Items", "Inventory",
                "SaddleItem", "DecorItem", "ArmorItem", "Saddle", "ChestedHorse"}) {
            data.remove(key);
        }
        // The vanilla persistence flag keeps a revived mob from despawning.
        data.putBoolean("PersistenceRequired", true);
    }

    /** Infinity Time Loop: relive the last window — reset to the oldest recorded state and at least half health. */
    public static boolean tryTimeLoop(ServerPlayer player) {
        ItemStack gauntlet = InfinityGauntletStones.equippedGauntlet(player);
        // The loop needs an equipped gauntlet with the infinity state and the time stone.
        if (gauntlet.isEmpty() || !GauntletAbilities.infinity(gauntlet)
                || !InfinityGauntletStones.hasStone(gauntlet, "time")) return false;
        long now = player.server.overworld().getGameTime();
        // A player with no entry defaults to 0, so the first use is always allowed once the other
        // checks pass.
        if (LOOP_READY.getOrDefault(player.getUUID(), 0L) > now) return false;

        FrameBuffer frames = FRAMES.get(player.getUUID());
        Frame oldest = frames == null || frames.isEmpty() ? null : frames.first();
        // The cooldown starts as soon as the loop fires, whether or not any frames exist.
        LOOP_READY.put(player.getUUID(), now + GauntletConfig.TIME_LOOP_COOLDOWN.get());

        // Health becomes the larger of half max health and the oldest frame's health, e.g. max 20
        // and oldest 6 gives 10, oldest 16 gives 16.
        player.setHealth(Math.max(player.getMaxHealth() * 0.5f, oldest == null ? 0f : oldest.health()));
        player.removeAllEffects();
        player.clearFire();
        player.resetFallDistance();
        // Teleport happens only when the oldest frame is in the player's current dimension;
        // otherwise only health and status are reset.
        if (oldest != null && oldest.dimension().equals(player.serverLevel().dimension())) {
            player.connection.teleport(oldest.position().x, oldest.position().y, oldest.position().z,
                    oldest.yRot(), oldest.xRot());
        }
        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getY() + 1, player.getZ(),
                200, 0.6, 1.0, 0.6, 0.3);
        GauntletFx.sphere(level, player.position().add(0, 1, 0), 2.5, "time", 120);
        GauntletFx.sound(level, player.position(), SoundEvents.TOTEM_USE, 1.0f, 0.5f);
        player.displayClientMessage(Component.translatable("message.integrated_superheroes.gauntlet.time_loop"), true);
        return true;
    }

    // --------------------------------------------------------------- rewind cast

    public static void rewind(GauntletCast cast) {
        ServerPlayer player = cast.player();
        ServerLevel level = cast.level();
        // The search is a box of this half-size around the caster, while block changes and deaths
        // use a sphere of the same radius.
        double radius = cast.infinity() ? 64 : 32;
        Vec3 center = player.position();
        List<Track> tracks = new ArrayList<>();
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(radius), Entity::isAlive)) {
            if (entity == player && !cast.crouching()) continue; // the caster stays put (crouch = rewind self too)
            FrameBuffer frames = FRAMES.get(entity.getUUID());
            // An entity needs at least two frames overall and two in this dimension to form a
            // track; a single frame has no motion to replay.
            if (frames == null || frames.size() < 2) continue;
            List<Frame> usable = frames.inDimension(level.dimension());
            if (usable.size() < 2) continue;
            tracks.add(new Track(entity.getUUID(), usable));
            // Marking the entity stops sampling from recording its playback movement.
            REWINDING.add(entity.getUUID());
        }
        List<BlockChange> blocks = new ArrayList<>();
        synchronized (BLOCKS) {
            // Walks newest to oldest, so the claimed list ends with each position's oldest
            // recorded state.
            for (Iterator<BlockChange> it = BLOCKS.descendingIterator(); it.hasNext(); ) {
                BlockChange change = it.next();
                if (!change.dimension.equals(level.dimension())) continue;
                if (Vec3.atCenterOf(change.pos).distanceToSqr(center) > radius * radius) continue;
                blocks.add(change);
                // Claimed changes leave the log, so a later cast cannot restore them again.
                it.remove();
            }
        }
        List<Death> deaths = new ArrayList<>();
        synchronized (DEATHS) {
            // Deaths are claimed oldest first and removed from the log like block changes.
            for (Iterator<Death> it = DEATHS.iterator(); it.hasNext(); ) {
                Death death = it.next();
                if (!death.dimension.equals(level.dimension())) continue;
                if (death.pos.distanceToSqr(center) > radius * radius) continue;
                deaths.add(death);
                it.remove();
            }
        }
        // Nothing claimed means the cast reports an empty rewind and no cooldown is applied.
        if (tracks.isEmpty() && blocks.isEmpty() && deaths.isEmpty()) {
            cast.message("time_rewind_empty");
            return;
        }
        // The one-element int array is the playback's mutable step counter, since record fields
        // cannot be reassigned.
        PLAYBACKS.add(new Playback(level.dimension(), tracks, blocks, deaths, new int[1], center, radius));
        GauntletFx.cast(player, "time", SoundEvents.BEACON_DEACTIVATE, 0.3f);
        GauntletFx.shake(level, center, 0.8f, 20, (float) radius);
        cast.message("time_rewind", tracks.size(), blocks.size(), deaths.size());
        cast.cooldown();
    }

    /** One step of playback. Returns true when finished. */
    private static boolean step(ServerLevel level, Playback playback) {
        // Reads the current step and advances the stored counter for the next tick.
        int i = playback.step()[0]++;
        // Progress runs from 0 at step 0 to 1 at step 19 in even increments of 1/19.
        double progress = Math.min(1.0, (double) i / (PLAYBACK_TICKS - 1));
        for (Track track : playback.tracks()) {
            Entity entity = level.getEntity(track.id);
            if (!(entity instanceof LivingEntity living) || !living.isAlive()) continue;
            // Maps progress onto frames from newest back to oldest, e.g. 9 frames at step 10 gives
            // round(8 × 9/19) = 4.
            int index = (int) Math.round((track.frames.size() - 1) * (1.0 - progress));
            Frame frame = track.frames.get(Math.clamp(index, 0, track.frames.size() - 1));
            move(living, frame);
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, living.getX(), living.getY() + living.getBbHeight() * 0.5,
                        living.getZ(), 6, 0.3, 0.4, 0.3, 0.05);
            }
        }
        // Every fourth step emits a ring whose radius shrinks with progress, capped at 24, e.g.
        // radius 32 gives 24 at the start and 2 at the end, plus a note whose pitch falls from 2.0
        // to 0.5.
        if (i % 4 == 0) {
            // The rewind "sweeps" backwards across the radius as time unwinds.
            GauntletFx.ring(level, playback.center(),
                    Math.min(24.0, playback.radius() * (1.0 - progress) + 2.0), "time");
            GauntletFx.sound(level, playback.center(), SoundEvents.NOTE_BLOCK_HAT.value(),
                    1.0f, (float) (2.0 - progress * 1.5));
        }
        // Until the last step the playback stays active; only the final step settles.
        if (progress < 1.0) return false;

        // Settle: restore everyone's oldest health, restore the world in the background, then revive.
        for (Track track : playback.tracks()) {
            Entity entity = level.getEntity(track.id);
            if (entity instanceof LivingEntity living && living.isAlive()) {
                Frame frame = track.frames.getFirst();
                // Health returns to the oldest frame's value, kept between 1 and current max
                // health so a settled entity is never left dead.
                living.setHealth(Math.min(living.getMaxHealth(), Math.max(1f, frame.health())));
                living.clearFire();
            }
            // The track's frames are discarded after settling, even for entities that died during
            // playback.
            FRAMES.remove(track.id);
        }
        List<BlockEditQueue.Edit> edits = new ArrayList<>(playback.blocks().size());
        // Edits keep the claimed order, newest change first.
        for (BlockChange change : playback.blocks()) edits.add(new BlockEditQueue.Edit(change.pos, change.state, change.data));
        BlockEditQueue.submit(level, edits, null, 3).withoutUndo()
                .onComplete(job -> {
                    // Revivals wait until the queued block edits complete, so the dead return into
                    // the restored world.
                    revive(level, playback.deaths());
                    GauntletFx.sound(level, playback.center(), SoundEvents.BELL_RESONATE, 2.0f, 0.5f);
                });
        return true;
    }

    private static void revive(ServerLevel level, List<Death> deaths) {
        for (Death death : deaths) {
            // An entity already present under the same UUID is skipped rather than duplicated.
            if (level.getEntity(death.id) != null) continue; // still alive — don't duplicate
            // The stored tag is copied so loading never changes the death record; the entity keeps
            // its saved rotation but moves to the recorded position.
            Entity revived = EntityType.loadEntityRecursive(death.data.copy(), level, entity -> {
                entity.moveTo(death.pos.x, death.pos.y, death.pos.z, entity.getYRot(), entity.getXRot());
                return entity;
            });
            if (revived != null) {
                level.addFreshEntity(revived);
                level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, revived.getX(), revived.getY() + 1, revived.getZ(),
                        30, 0.4, 0.6, 0.4, 0.3);
            }
        }
    }

    private static void move(LivingEntity living, Frame frame) {
        Vec3 pos = frame.position;
        if (living instanceof ServerPlayer serverPlayer) {
            // Players are moved through their connection so the client follows the position
            // change.
            serverPlayer.connection.teleport(pos.x, pos.y, pos.z, frame.yRot, frame.xRot);
        } else {
            // Other entities are placed directly with motion zeroed; hurtMarked flags the velocity
            // change to be sent to clients.
            living.moveTo(pos.x, pos.y, pos.z, frame.yRot, frame.xRot);
            living.setDeltaMovement(Vec3.ZERO);
            living.hurtMarked = true;
        }
        // Fall distance is reset so moving downward along a track never adds up to fall damage.
        living.resetFallDistance();
    }
    // --------------------------------------------------------------- housekeeping

    public static void clearPlayer(UUID id) {
        // History is left to age out.
        RECORDERS.remove(id);
    }

    /**
     * Wipes all recording, playback and cooldown state at once.
     */
    public static void clear() {
        FRAMES.clear();
        RECORDERS.clear();
        synchronized (BLOCKS) { BLOCKS.clear(); }
        synchronized (DEATHS) { DEATHS.clear(); }
        PLAYBACKS.clear();
        REWINDING.clear();
        LOOP_READY.clear();
    }

    // --------------------------------------------------------------- data

    private record Frame(long tick, ResourceKey<Level> dimension, Vec3 position, float yRot, float xRot, float health) {}

    /** Packed (primitive) per-entity frame ring buffer; Frame records are built only on read. */
    private static final class FrameBuffer {
        /**
         * All four arrays share one capacity, with pos and rot holding three values per slot;
         * slots run from head around the array for size entries.
         */
        private long[] ticks = new long[8];
        private Object[] dims = new Object[8]; // ResourceKey<Level>
        private double[] pos = new double[24]; // x, y, z interleaved
        private float[] rot = new float[24];   // yRot, xRot, health interleaved
        private int head;
        private int size;

        private void add(long tick, ResourceKey<Level> dim, double x, double y, double z,
                         float yRot, float xRot, float health) {
            if (size == ticks.length) grow();
            // Appends after the newest entry, wrapping around, e.g. capacity 8, head 6, size 3
            // writes slot 1.
            int slot = (head + size) % ticks.length;
            ticks[slot] = tick;
            dims[slot] = dim;
            pos[slot * 3] = x; pos[slot * 3 + 1] = y; pos[slot * 3 + 2] = z;
            rot[slot * 3] = yRot; rot[slot * 3 + 1] = xRot; rot[slot * 3 + 2] = health;
            size++;
        }

        /**
         * Doubles capacity and copies entries in age order from index 0, so head resets to 0 and
         * the modulo walk stays valid.
         */
        private void grow() {
            int n = ticks.length * 2;
            long[] t = new long[n];
            Object[] d = new Object[n];
            double[] p = new double[n * 3];
            float[] r = new float[n * 3];
            for (int i = 0; i < size; i++) {
                int from = (head + i) % ticks.length;
                t[i] = ticks[from];
                d[i] = dims[from];
                System.arraycopy(pos, from * 3, p, i * 3, 3);
                System.arraycopy(rot, from * 3, r, i * 3, 3);
            }
            ticks = t; dims = d; pos = p; rot = r;
            head = 0;
        }

        private void trimBefore(long cutoff) {
            // Frames are appended in tick order, so trimming only ever removes from the oldest
            // end.
            while (size > 0 && ticks[head] < cutoff) {
                dims[head] = null; // release the key reference
                head = (head + 1) % ticks.length;
                size--;
            }
        }

        private boolean isEmpty() { return size == 0; }
        private int size() { return size; }
        private Frame first() { return frame(head); }

        private Frame frame(int slot) {
            return new Frame(ticks[slot], (ResourceKey<Level>) dims[slot],
                    new Vec3(pos[slot * 3], pos[slot * 3 + 1], pos[slot * 3 + 2]),
                    rot[slot * 3], rot[slot * 3 + 1], rot[slot * 3 + 2]);
        }

        /**
         * Returns copies of the frames in the given dimension, oldest first, leaving the buffer
         * unchanged.
         */
        private List<Frame> inDimension(ResourceKey<Level> dim) {
            List<Frame> out = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                int slot = (head + i) % ticks.length;
                if (dim.equals(dims[slot])) out.add(frame(slot));
            }
            return out;
        }
    }

    private record Track(UUID id, List<Frame> frames) {}
    /**
     * data is null for placements, for containers and for blocks with no block entity.
     */
    private record BlockChange(long tick, ResourceKey<Level> dimension, BlockPos pos, BlockState state, CompoundTag data) {}
    private record Death(long tick, ResourceKey<Level> dimension, UUID id, Vec3 pos, CompoundTag data) {}
    /**
     * step is a one-element array, the only state that changes while a playback runs.
     */
    private record Playback(ResourceKey<Level> dimension, List<Track> tracks, List<BlockChange> blocks,
                            List<Death> deaths, int[] step, Vec3 center, double radius) {}
}
