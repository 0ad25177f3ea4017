package com.eltelio.integrated_superheroes.hero;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Storm's forced-weather zones: circular areas, one per player and dimension, where rain or snow is
 * forced until a game-time deadline. The server keeps the zones per dimension and syncs them to
 * clients, which keep a mirror of their own dimension's zones.
 */
public final class StormZones {
    /** A live zone. {@code expires} is an absolute {@code getGameTime()} deadline. */
    public record Zone(double x, double z, double radius, boolean snow, long expires) {
        /**
         * Wire order follows the record's field order, and both ends must agree on it.
         */
        public static final StreamCodec<ByteBuf, Zone> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.DOUBLE, Zone::x,
                ByteBufCodecs.DOUBLE, Zone::z,
                ByteBufCodecs.DOUBLE, Zone::radius,
                ByteBufCodecs.BOOL, Zone::snow,
                ByteBufCodecs.VAR_LONG, Zone::expires,
                Zone::new);

        /**
         * Horizontal distance only, inclusive at the rim, compared squared so no square root is
         * taken.
         */
        private boolean covers(double px, double pz) {
            double dx = px - x;
            double dz = pz - z;
            return dx * dx + dz * dz <= radius * radius;
        }
    }

    // server-side: which zones exist, per dimension
    private static final Map<ResourceKey<Level>, Map<UUID, Zone>> SERVER = new ConcurrentHashMap<>();

    // client-side mirror, pushed by StormZonesPayload
    private static volatile List<Zone> client = List.of();
    /**
     * Client clock and focus point, updated by tickClient and used to expire and test mirrored
     * zones.
     */
    private static volatile long clientTime;
    private static volatile Vec3 clientFocus;

    private StormZones() {}

    // ------------------------------------------------------------------ queries (both sides)

    /**
     * The forced state at (x,z): {@code true} snow, {@code false} rain/thunder, {@code null} if no
     * zone covers the spot. Server zones are checked first in every dimension, then the unexpired
     * client mirror.
     */
    public static Boolean forcedAt(double x, double z) {
        // Server zones of every dimension are checked, and without an expiry test. A lapsed zone
        // still counts until tick() retires it, up to one second later.
        if (!SERVER.isEmpty()) {
            for (Map<UUID, Zone> zones : SERVER.values()) {
                for (Zone zone : zones.values()) {
                    if (zone.covers(x, z)) {
                        return zone.snow();
                    }
                }
            }
        }
        // Read the volatile once so a concurrent setClient can't swap the list mid-loop.
        List<Zone> zones = client;
        if (zones.isEmpty()) {
            return null;
        }
        long now = clientTime;
        for (Zone zone : zones) {
            // The mirror only changes on sync, so expiry is judged against the client clock.
            if (zone.expires() > now && zone.covers(x, z)) {
                return zone.snow();
            }
        }
        return null;
    }

    /** True while the client focus point is inside an unexpired zone. */
    public static boolean focusForced() {
        Vec3 focus = clientFocus;
        List<Zone> zones = client;
        if (focus == null || zones.isEmpty()) {
            return false;
        }
        long now = clientTime;
        for (Zone zone : zones) {
            if (zone.expires() > now && zone.covers(focus.x, focus.z)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ server mutation

    /** Open (or replace) the player's zone, centred where Storm is now. */
    public static void force(ServerPlayer player, boolean snow) {
        ServerLevel level = player.serverLevel();
        // Config seconds to ticks.
        long duration = MarvelBalanceConfig.FORCED_WEATHER_SECONDS.get() * 20L;
        Zone zone = new Zone(player.getX(), player.getZ(),
                MarvelBalanceConfig.FORCED_WEATHER_RADIUS.get(), snow, level.getGameTime() + duration);
        // One zone per player per dimension. A new cast replaces the old zone, centre and deadline
        // included.
        SERVER.computeIfAbsent(level.dimension(), k -> new ConcurrentHashMap<>()).put(player.getUUID(), zone);
        sync(level);
    }

    /** Removes the player's zone in their dimension and resyncs if there was one. */
    public static void release(ServerPlayer player) {
        Map<UUID, Zone> zones = SERVER.get(player.serverLevel().dimension());
        if (zones != null && zones.remove(player.getUUID()) != null) {
            sync(player.serverLevel());
        }
    }

    /** Once a second, retires zones whose deadline passed. */
    public static void tick(ServerLevel level) {
        Map<UUID, Zone> zones = SERVER.get(level.dimension());
        // Runs only on game times divisible by 20, so time 40 checks and 41 does not.
        if (zones == null || zones.isEmpty() || level.getGameTime() % 20 != 0) {
            return;
        }
        long now = level.getGameTime();
        if (zones.values().removeIf(z -> z.expires() <= now)) {
            sync(level);
        }
    }

    /** Forgets every server zone. */
    public static void clear() {
        SERVER.clear();
    }

    private static List<Zone> zonesFor(ServerLevel level) {
        Map<UUID, Zone> zones = SERVER.get(level.dimension());
        // Copied so the payload holds a snapshot that later changes to the map don't reach.
        return zones == null ? List.of() : new ArrayList<>(zones.values());
    }

    /**
     * Sends the whole list to everyone in the dimension, which replaces each client's mirror.
     */
    public static void sync(ServerLevel level) {
        PacketDistributor.sendToPlayersInDimension(level, new StormZonesPayload(zonesFor(level)));
    }

    public static void syncTo(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new StormZonesPayload(zonesFor(player.serverLevel())));
    }

    // ------------------------------------------------------------------ client mutation

    public static void setClient(List<Zone> zones) {
        // Immutable snapshot. List.copyOf rejects null elements.
        client = List.copyOf(zones);
    }

    public static void tickClient(long gameTime, Vec3 focus) {
        clientTime = gameTime;
        clientFocus = focus;
    }

    /**
     * clientTime is left as is, and only the zones and focus reset.
     */
    public static void clearClient() {
        client = List.of();
        clientFocus = null;
    }
}
