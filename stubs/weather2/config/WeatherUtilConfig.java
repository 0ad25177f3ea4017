// Stand-in for Weather2 (not served here): only what integrated_superheroes uses.
package weather2.config;

import java.util.ArrayList;
import java.util.List;

/** Weather2's dimension settings. */
public class WeatherUtilConfig {
    /** Ids of the dimensions Weather2 runs weather in. */
    public static List<String> listDimensionsWeather = new ArrayList<>(List.of("minecraft:overworld"));
}
