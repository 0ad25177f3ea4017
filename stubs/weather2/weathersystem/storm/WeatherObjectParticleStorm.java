// Stand-in for Weather2 (not served here): only what integrated_superheroes uses.
package weather2.weathersystem.storm;

import weather2.weathersystem.WeatherManagerServer;

/** A snow or sand storm. */
public class WeatherObjectParticleStorm extends WeatherObject {
    public enum StormType {
        SNOWSTORM,
        SANDSTORM
    }

    public final StormType type;

    public WeatherObjectParticleStorm(WeatherManagerServer manager, StormType type) {
        super(manager);
        this.type = type;
    }
}
