/*
 * Drives Weather2 storms and winds for a player and reports whether a player stands inside stormy
 * or intense weather. Every action and query first resolves the level's WeatherManagerServer
 * through manager, which yields null for dimensions missing from Weather2's dimension list. In
 * that case actions return false or do nothing, and queries return false. Storms are built in
 * summon at the player's position, added to the manager and synced, and every wind change ends
 * with syncWindUpdate. WINDS records which players have toggled high wind on.
 */
package com.eltelio.integrated_superheroes.compat;

import com.eltelio.integrated_superheroes.hero.MarvelBalanceConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import weather2.ServerTickHandler;
import weather2.config.WeatherUtilConfig;
import weather2.weathersystem.WeatherManagerServer;
import weather2.weathersystem.storm.StormObject;
import weather2.weathersystem.storm.WeatherObject;
import weather2.weathersystem.storm.WeatherObjectParticleStorm;
import weather2.weathersystem.wind.WindManager;

public final class Weather2Storms {

    /**
     * Holds the UUIDs of players whose high-wind toggle is on; the set is global, not per level.
     */
    private static final Set<UUID> WINDS = new HashSet<>();

    private Weather2Storms() {}

    // --- Dimension targeting ------------------------------------------------

    public static boolean weatherDimension(Level level) {
        // Matches the dimension id string, such as minecraft:overworld, against Weather2's
        // configured list.
        return WeatherUtilConfig.listDimensionsWeather.contains(level.dimension().location().toString());
    }

    private static WeatherManagerServer manager(ServerLevel level) {
        return weatherDimension(level) ? ServerTickHandler.getWeatherManagerFor(level) : null;
    }

    /** Whether Weather2 has a weather manager for this level. */
    public static boolean managed(ServerLevel level) {
        return manager(level) != null;
    }

    // --- Actions ------------------------------------------------------------

    public static void clear(ServerPlayer player) {
        WeatherManagerServer manager = manager(player.serverLevel());
        if (manager == null) return;
        double radius = MarvelBalanceConfig.WEATHER_CLEAR_RADIUS.get();
        // Iterates over a copy because removal changes the manager's list during the loop.
        for (WeatherObject storm : new ArrayList<>(manager.getStormObjects())) {
            double dx = storm.pos.x - player.getX();
            double dz = storm.pos.z - player.getZ();
            // Uses squared horizontal distance and ignores height; with radius 100, a storm at dx
            // 60 and dz 80 is exactly 100 away and is removed.
            if (dx * dx + dz * dz <= radius * radius) manager.removeWeatherObjectAndSync(storm);
        }
        // Stops both wind events whoever started them, then clears this player's wind toggle.
        manager.getWindManager().stopHighWindEvent();
        manager.getWindManager().stopLowWindEvent();
        manager.syncWindUpdate(manager.getWindManager());
        WINDS.remove(player.getUUID());
    }

    public static boolean rain(ServerPlayer player) {
        return summon(player, StormObject.STATE_NORMAL, false) != null;
    }

    public static boolean thunder(ServerPlayer player) {
        return summon(player, StormObject.STATE_THUNDER, true) != null;
    }

    public static boolean hail(ServerPlayer player) {
        return summon(player, StormObject.STATE_HAIL, true) != null;
    }

    public static boolean blizzard(ServerPlayer player) {
        return particleStorm(player, WeatherObjectParticleStorm.StormType.SNOWSTORM);
    }

    public static boolean sandstorm(ServerPlayer player) {
        return particleStorm(player, WeatherObjectParticleStorm.StormType.SANDSTORM);
    }

    public static boolean winds(ServerPlayer player) {
        WeatherManagerServer manager = manager(player.serverLevel());
        if (manager == null) return false;
        WindManager wind = manager.getWindManager();
        // remove returns true when the toggle was on, so this call turns the wind off.
        if (WINDS.remove(player.getUUID())) {
            wind.stopHighWindEvent();
            player.displayClientMessage(Component.literal("§7The wind settles."), true);
        } else {
            // Points the wind along the player's yaw, normalized to 0 to 360, so -90 becomes 270.
            wind.windAngleGlobal = Mth.positiveModulo(player.getYRot(), 360f);
            wind.stopLowWindEvent();
            wind.startHighWindEvent();
            WINDS.add(player.getUUID());
        }
        manager.syncWindUpdate(wind);
        return true;
    }

    public static boolean tornado(ServerPlayer player) {
        // A tornado starts as a non-real stage 1 storm, and a null result means the dimension has
        // no manager.
        StormObject storm = summon(player, StormObject.STATE_STAGE1, false);
        if (storm == null) return false;
        storm.setupPlayerControlledTornado(player);
        // Converts seconds to ticks, so 30 seconds gives 600.
        storm.setPlayerControlledTimeLeft(MarvelBalanceConfig.WEATHER_TORNADO_SECONDS.get() * 20);
        return true;
    }

    // --- Helpers ------------------------------------------------------------

    private static StormObject summon(ServerPlayer player, int intensity, boolean real) {
        WeatherManagerServer manager = manager(player.serverLevel());
        if (manager == null) return null;
        StormObject storm = new StormObject(manager);
        storm.setupStorm(player);
        // Sets intensity before positioning; for real storms it is set again after initRealStorm
        // so the requested stage and maximum hold.
        storm.levelCurIntensityStage = intensity;
        storm.levelStormIntensityMax = intensity;
        // Height comes from the storm's layer entry in StormObject.layers.
        storm.initPositions(new Vec3(player.getX(),
                StormObject.layers.get(storm.layer), player.getZ()));
        // Only thunder and hail pass true and get the real-storm setup.
        if (real) {
            storm.initRealStorm(null, null);
            storm.levelCurIntensityStage = intensity;
            storm.levelStormIntensityMax = intensity;
        }
        manager.addStormObject(storm);
        manager.syncStormNew(storm);
        return storm;
    }

    private static boolean particleStorm(ServerPlayer player, WeatherObjectParticleStorm.StormType type) {
        WeatherManagerServer manager = manager(player.serverLevel());
        if (manager == null) return false;
        // Particle storms spawn at the player's block and also switch the wind from low to high.
        manager.spawnParticleStorm(BlockPos.containing(player.position()), type);
        manager.getWindManager().stopLowWindEvent();
        manager.getWindManager().startHighWindEvent();
        manager.syncWindUpdate(manager.getWindManager());
        return true;
    }

    // --- Queries ------------------------------------------------------------

    public static boolean isStormy(Player player) {
        if (!(player.level() instanceof ServerLevel level)) return false;
        WeatherManagerServer manager = manager(level);
        if (manager == null) return false;
        for (WeatherObject weather : manager.getStormObjects()) {
            double dx = weather.pos.x - player.getX();
            double dz = weather.pos.z - player.getZ();
            double size = weather.getSize();
            // Skips weather whose size radius does not reach the player horizontally.
            if (dx * dx + dz * dz > size * size) continue;
            if (weather instanceof WeatherObjectParticleStorm) return true;
            // Particle storms always count, and StormObjects count only when they carry
            // precipitation.
            if (weather instanceof StormObject storm && storm.attrib_precipitation) return true;
        }
        return false;
    }

    public static boolean isIntense(Player player) {
        if (!(player.level() instanceof ServerLevel level)) return false;
        WeatherManagerServer manager = manager(level);
        if (manager == null) return false;
        for (WeatherObject weather : manager.getStormObjects()) {
            double dx = weather.pos.x - player.getX();
            double dz = weather.pos.z - player.getZ();
            double size = weather.getSize();
            if (dx * dx + dz * dz > size * size) continue;
            if (weather instanceof WeatherObjectParticleStorm) return true;
            if (weather instanceof StormObject storm
                    && storm.levelCurIntensityStage >= StormObject.STATE_THUNDER) return true;
        }
        return false;
    }

    // --- Session state ------------------------------------------------------

    public static void forget(ServerPlayer player) {
        WINDS.remove(player.getUUID());
    }
}
