/*
 * Runs a per-player weather-control ability: it builds the selection wheel, checks whether the
 * player's current dimension can answer each option, applies a chosen option through vanilla
 * weather parameters, StormZones and Weather2Storms, then starts that option's cooldown. cast is
 * the wheel's callback and the only writer of READY_AT and INTENSE_UNTIL, both keyed by player
 * UUID and holding game-tick deadlines. isUnleashing reads INTENSE_UNTIL and drops an entry once
 * it has expired, and forget removes both maps' entries for a player.
 */
package com.eltelio.integrated_superheroes.hero;

import com.eltelio.integrated_superheroes.compat.ModCompat;
import com.eltelio.integrated_superheroes.compat.Weather2Storms;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Storm's weather control. Without Weather2 she controls the three vanilla states; with Weather2
 * installed the wheel grows to the full Weather2 catalogue. Clear/rain/thunder go through vanilla
 * weather; hail/blizzard/sandstorm/winds/tornado go through Weather2. Some choices mark a lingering
 * intense-skies window (thunder / hail / blizzard / sandstorm / tornado).
 */
public final class StormWeather {
    private StormWeather() {}

    public static final String ABILITY = "weather_control";
    private static final Set<String> VANILLA = Set.of("clear", "rain", "thunder");
    /**
     * Player UUID to option id to the game tick at which that option may be cast again; entries
     * are only removed by forget.
     */
    private static final Map<UUID, Map<String, Long>> READY_AT = new HashMap<>();

    /**
     * Casting one of these pushes out the player's intense-skies deadline; clear cancels it, and
     * rain and winds leave it as it is.
     */
    private static final Set<String> INTENSE = Set.of("thunder", "hail", "blizzard", "sandstorm", "tornado");
    /**
     * 20 ticks per second times 300 seconds gives 6000 ticks.
     */
    private static final long INTENSE_TICKS = 20 * 300L;
    private static final Map<UUID, Long> INTENSE_UNTIL = new HashMap<>();

    /** The full catalogue — Weather2 options are gated out when the mod isn't present. */
    public static final List<HeroWheels.Option> OPTIONS = List.of(
            new HeroWheels.Option("clear", "Clear Skies", () -> Items.SUNFLOWER),
            new HeroWheels.Option("rain", "Rain", () -> Items.WATER_BUCKET),
            new HeroWheels.Option("thunder", "Thunderstorm", () -> Items.LIGHTNING_ROD),
            new HeroWheels.Option("hail", "Hailstorm", () -> Items.SNOWBALL),
            new HeroWheels.Option("blizzard", "Blizzard", () -> Items.POWDER_SNOW_BUCKET),
            new HeroWheels.Option("sandstorm", "Sandstorm", () -> Items.SAND),
            new HeroWheels.Option("winds", "Winds", () -> Items.FEATHER),
            new HeroWheels.Option("tornado", "Tornado", () -> HeroFx.item("antarchy:eye_of_the_storm", Items.WIND_CHARGE)));

    /** The weather wheel — only the vanilla entries unless Weather2 is present; each entry is gated by the dimension. */
    public static HeroWheels.Wheel wheel() {
        // Without Weather2 only clear, rain and thunder remain, in OPTIONS order.
        List<HeroWheels.Option> live = ModCompat.WEATHER2
                ? OPTIONS
                : OPTIONS.stream().filter(o -> VANILLA.contains(o.id())).toList();
        // The availability check runs against the player's current level, so a listed entry can
        // still be refused in the wrong dimension.
        return new HeroWheels.Wheel(ABILITY, live, (p, o) -> available(p.level(), o.id()), StormWeather::cast);
    }

    /**
     * The ModCompat check short-circuits, so Weather2Storms is only called when the mod is
     * installed.
     */
    private static boolean weather2Here(Level level) {
        return ModCompat.WEATHER2 && Weather2Storms.weatherDimension(level);
    }

    private static boolean available(Level level, String id) {
        if (VANILLA.contains(id)) {
            // Vanilla options need a sky-lit dimension with no ceiling, unless Weather2 runs
            // there; for example, a ceiling dimension without Weather2 gives false.
            return (level.dimensionType().hasSkyLight() && !level.dimensionType().hasCeiling())
                    || weather2Here(level);
        }
        // Every non-vanilla option is a Weather2 storm
        return weather2Here(level);
    }

    /**
     * Seconds taken from config: tornado has its own value, the other storm options share the
     * major value, and clear, rain, winds and any other id get the minor value.
     */
    private static double cooldown(String id) {
        return switch (id) {
            case "tornado" -> MarvelBalanceConfig.WEATHER_TORNADO_COOLDOWN.get();
            case "thunder", "hail", "blizzard", "sandstorm" -> MarvelBalanceConfig.WEATHER_MAJOR_COOLDOWN.get();
            default -> MarvelBalanceConfig.WEATHER_MINOR_COOLDOWN.get();
        };
    }

    private static String label(String id) {
        // Falls back to the raw id when no option matches.
        return OPTIONS.stream().filter(o -> o.id().equals(id)).map(HeroWheels.Option::label).findFirst().orElse(id);
    }

    public static void cast(ServerPlayer player, String id) {
        ServerLevel level = player.serverLevel();
        if (!available(level, id)) {
            player.displayClientMessage(Component.literal("§7The skies here don't answer."), true);
            return;
        }
        long now = level.getGameTime();
        // The player's map is created here, before the Weather2 check further down can still
        // reject the cast.
        Map<String, Long> mine = READY_AT.computeIfAbsent(player.getUUID(), k -> new HashMap<>());
        Long ready = mine.get(id);
        if (ready != null && now < ready) {
            // Remaining ticks are rounded up to whole seconds: 21 ticks left gives (21+19)/20 =
            // 2s, and 20 ticks gives 1s.
            player.displayClientMessage(Component.literal("§7" + label(id) + " gathers again in "
                    + ((ready - now) + 19) / 20 + "s."), true);
            return;
        }

        // Stricter than available(): Weather2 must also manage this level, so a listed storm
        // option can still be refused here.
        boolean w2 = weather2Here(level)
                && com.eltelio.integrated_superheroes.compat.Weather2Storms.managed(level);
        // Non-vanilla storms need Weather2's storm manager in this dimension
        if (!VANILLA.contains(id) && !w2) {
            player.displayClientMessage(Component.literal("§7The skies here don't answer."), true);
            return;
        }
        // Read before the weather changes, so the advancement below is only awarded when the skies
        // were not already stormy.
        boolean wasStormy = StormWeather.isStormy(player);

        switch (id) {
            case "clear" -> {
                // Arguments are clear time, rain time, raining and thundering, so this keeps the
                // level clear for 12000 ticks.
                level.setWeatherParameters(12000, 0, false, false);
                if (w2) Weather2Storms.clear(player);
                // clearing the skies lifts any storm zone
                com.eltelio.integrated_superheroes.hero.StormZones.release(player);
            }
            case "rain" -> {
                // Vanilla rain for 6000 ticks, plus a rain zone (snow false) centred on the
                // player.
                level.setWeatherParameters(0, 6000, true, false);
                com.eltelio.integrated_superheroes.hero.StormZones.force(player, false);
                if (w2) Weather2Storms.rain(player);
            }
            case "thunder" -> {
                level.setWeatherParameters(0, 6000, true, true);
                if (!wasStormy) HeroAdvancements.award(player, "x_men/storm/make_it_rain");
                com.eltelio.integrated_superheroes.hero.StormZones.force(player, false);
                if (w2) Weather2Storms.thunder(player);
            }
            case "hail" -> {
                level.setWeatherParameters(0, 6000, true, false);
                com.eltelio.integrated_superheroes.hero.StormZones.force(player, false);
                // Called without a w2 check because any non-vanilla id that reaches this point
                // already has w2 true.
                Weather2Storms.hail(player);
            }
            case "blizzard" -> {
                level.setWeatherParameters(0, 6000, true, false);
                // The same vanilla rain as hail, but the forced zone here is snow.
                com.eltelio.integrated_superheroes.hero.StormZones.force(player, true);
                Weather2Storms.blizzard(player);
            }
            // These three options change neither vanilla weather nor zones.
            case "sandstorm" -> Weather2Storms.sandstorm(player);
            case "winds" -> Weather2Storms.winds(player);
            case "tornado" -> Weather2Storms.tornado(player);
            // An unknown id returns before any cooldown, intense window, effect or message is
            // applied.
            default -> { return; }
        }

        // Seconds become ticks and are truncated: a 30.0s cooldown cast at tick 1000 gives ready
        // at 1600.
        mine.put(id, now + (long) (cooldown(id) * 20));
        if (INTENSE.contains(id)) {
            long life = id.equals("tornado") ? MarvelBalanceConfig.WEATHER_TORNADO_SECONDS.get() * 20L : INTENSE_TICKS;
            // Max keeps the later deadline, so a short tornado window cannot cut short a longer
            // one still pending from thunder.
            INTENSE_UNTIL.merge(player.getUUID(), now + life, Math::max);
        } else if (id.equals("clear")) {
            INTENSE_UNTIL.remove(player.getUUID());
        }
        // The ability-wide cooldown uses the chosen option's length, alongside the per-option
        // READY_AT entry.
        HeroAbilities.setCooldown(player, ABILITY, cooldown(id));
        HeroAnimations.play(player, "web_shoot_both");
        HeroFx.play(player, SoundEvents.LIGHTNING_BOLT_THUNDER, 0.8f, 1.2f);
        HeroFx.play(player, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1.0f, 0.7f);
        player.displayClientMessage(Component.literal("§b" + label(id)), true);
    }

    /** Whether any storm is currently passing over the player. */
    public static boolean isStormy(Player player) {
        Level level = player.level();
        BlockPos pos = player.blockPosition();
        // Vanilla thunder anywhere in the level counts, as does rain falling at the block above
        // the player.
        if (level.isThundering() || level.isRainingAt(pos.above())) {
            return true;
        }
        // Weather2 is only asked on the server side.
        return !level.isClientSide && weather2Here(level) && Weather2Storms.isStormy(player);
    }

    /** The lingering intense skies Storm herself conjured (not ambient weather). */
    public static boolean isUnleashing(ServerPlayer player) {
        Long until = INTENSE_UNTIL.get(player.getUUID());
        if (until == null) {
            return false;
        }
        ServerLevel level = player.serverLevel();
        // Expired entries are dropped lazily here, on the first read after the deadline.
        if (level.getGameTime() >= until) {
            INTENSE_UNTIL.remove(player.getUUID());
            return false;
        }
        // vanilla thunder overhead counts, otherwise ask Weather2
        if (level.isThundering() && level.isRainingAt(player.blockPosition().above())) {
            return true;
        }
        // When Weather2 is not running here, this is false while the window is open and there is
        // no vanilla thunder overhead.
        return weather2Here(level) && Weather2Storms.isIntense(player);
    }

    /** Drops the player's cooldowns and intense-skies state, and Weather2's record of them. */
    public static void forget(ServerPlayer player) {
        READY_AT.remove(player.getUUID());
        INTENSE_UNTIL.remove(player.getUUID());
        // Weather2Storms is only touched when the mod is installed.
        if (ModCompat.WEATHER2) {
            Weather2Storms.forget(player);
        }
    }
}
