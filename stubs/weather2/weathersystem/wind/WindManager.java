// Stand-in for Weather2 (not served here): only what integrated_superheroes uses.
package weather2.weathersystem.wind;

/** Global wind: its direction and whether a high or low wind event is on. */
public class WindManager {
    /** Direction the wind blows towards, degrees in [0, 360). */
    public float windAngleGlobal;
    private boolean highWindEvent;
    private boolean lowWindEvent;

    public void startHighWindEvent() {
        highWindEvent = true;
    }

    public void stopHighWindEvent() {
        highWindEvent = false;
    }

    public void stopLowWindEvent() {
        lowWindEvent = false;
    }

    public boolean isHighWindEventActive() {
        return highWindEvent;
    }

    public boolean isLowWindEventActive() {
        return lowWindEvent;
    }
}
