// Stand-in for Weather2 (not served here): only what integrated_superheroes uses.
package weather2.weathersystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import weather2.weathersystem.storm.StormObject;
import weather2.weathersystem.storm.WeatherObject;
import weather2.weathersystem.storm.WeatherObjectParticleStorm;
import weather2.weathersystem.wind.WindManager;

/** The weather of one server level: its storms and its wind. Syncing to clients does nothing here. */
public class WeatherManagerServer {
    private final Level level;
    private final List<WeatherObject> storms = new ArrayList<>();
    private final WindManager windManager = new WindManager();

    public WeatherManagerServer(Level level) {
        this.level = level;
    }

    public List<WeatherObject> getStormObjects() {
        return storms;
    }

    public WindManager getWindManager() {
        return windManager;
    }

    public void addStormObject(StormObject storm) {
        storms.add(storm);
    }

    public void removeWeatherObjectAndSync(WeatherObject storm) {
        storms.remove(storm);
        storm.remove();
    }

    public void syncStormNew(StormObject storm) {
    }

    public void syncWindUpdate(WindManager wind) {
    }

    /** Starts a particle storm of this type centred on the position. */
    public void spawnParticleStorm(BlockPos pos, WeatherObjectParticleStorm.StormType type) {
        WeatherObjectParticleStorm storm = new WeatherObjectParticleStorm(this, type);
        storm.pos = Vec3.atCenterOf(pos);
        storms.add(storm);
    }
}
