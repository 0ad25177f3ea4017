// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.client.render;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Flight animation state of each player seen by this client, by player UUID. */
public class FlightAnimManager {
    private static final Map<UUID, AnimState> STATES = new HashMap<>();

    /** Body tilt of one flying player, in degrees. */
    public static class AnimState {
        public float pitch;
        public float roll;
    }

    /** The state of this player, created on first use. */
    public static AnimState get(UUID player) {
        return STATES.computeIfAbsent(player, id -> new AnimState());
    }
}
