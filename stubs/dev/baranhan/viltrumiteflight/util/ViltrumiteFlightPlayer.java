// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Viltrumite flight state of a player. Viltrumite Flight adds this to players; here every method
 * has a plain default that keeps the state per implementing object.
 */
public interface ViltrumiteFlightPlayer {

    /** The plain state behind the default methods. */
    final class Flight {
        FlightState state = FlightState.NONE;
        float maxFlightSpeed = 3.0F;
        float throttleSpeed = 1.0F;

        private static final Map<Object, Flight> ALL = Collections.synchronizedMap(new WeakHashMap<>());

        static Flight of(Object owner) {
            return ALL.computeIfAbsent(owner, key -> new Flight());
        }
    }

    default FlightState getFlightState() { return Flight.of(this).state; }

    /** Takes off into a hover. */
    default void startFlight() { Flight.of(this).state = FlightState.HOVERING; }

    /** Lands: Viltrumite flight ends, and a player's vanilla flight with it. */
    default void stopFlight() {
        Flight.of(this).state = FlightState.NONE;
        if (this instanceof Player player) {
            player.getAbilities().flying = false;
        }
    }

    default float getMaxFlightSpeed() { return Flight.of(this).maxFlightSpeed; }
    default void setMaxFlightSpeed(float speed) { Flight.of(this).maxFlightSpeed = speed; }

    default float getThrottleSpeed() { return Flight.of(this).throttleSpeed; }
    default void setThrottleSpeed(float speed) { Flight.of(this).throttleSpeed = speed; }
}
