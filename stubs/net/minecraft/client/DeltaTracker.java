// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client;

/** How far the frame is between two game ticks. */
@FunctionalInterface
public interface DeltaTracker {
    /** The partial tick, 0..1; runsNormally asks for the value that ignores a frozen tick rate. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
