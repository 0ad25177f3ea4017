// Stand-in for Viltrumite Core (not served here): only what integrated_superheroes uses.
package dev.baranhan.viltrumitecore.worldevent;

/**
 * A kind of world event: its id, the warmup before it strikes and how long it then lasts.
 */
public record WorldEventType(String id, int defaultWarmupTicks, int durationTicks) {
}
