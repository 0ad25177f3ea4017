// Stand-in for Weather2 (not served here): only what integrated_superheroes uses.
package weather2;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

import weather2.weathersystem.WeatherManagerServer;

/** Holds Weather2's server weather manager of each level. */
public class ServerTickHandler {
    private static final Map<Level, WeatherManagerServer> MANAGERS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The manager of this level, created the first time it is asked for. */
    public static WeatherManagerServer getWeatherManagerFor(Level level) {
        return MANAGERS.computeIfAbsent(level, WeatherManagerServer::new);
    }
}
