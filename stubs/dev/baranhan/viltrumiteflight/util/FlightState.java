// Stand-in for Viltrumite Flight (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumiteflight.util;

/** Where a player is in Viltrumite flight. */
public enum FlightState {
    NONE,
    HOVERING,
    FLYING
}
