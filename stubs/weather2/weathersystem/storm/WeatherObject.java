// Stand-in for Weather2 (not served here): only what integrated_superheroes uses.
package weather2.weathersystem.storm;

import net.minecraft.world.phys.Vec3;

import weather2.weathersystem.WeatherManagerServer;

/** Something Weather2 tracks in the sky: a position and a horizontal size. */
public class WeatherObject {
    public final WeatherManagerServer manager;
    public Vec3 pos = Vec3.ZERO;
    /** Horizontal radius in blocks. */
    public int size = 50;
    public boolean isDead;

    public WeatherObject(WeatherManagerServer manager) {
        this.manager = manager;
    }

    public int getSize() {
        return size;
    }

    public void remove() {
        isDead = true;
    }
}
