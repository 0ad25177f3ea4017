package com.eltelio.integrated_superheroes.compat;

/**
 * Per-entity cache of the last magnet pull check: the tick it ran on and its result.
 */
public interface AlexsCavesMagnetCache {
    /**
     * Tick on which the cached result below was computed.
     */
    long integratedSuperheroes$magnetCheckTick();

    boolean integratedSuperheroes$magnetPulled();

    /**
     * Sets tick and result together so they always belong to the same check.
     */
    void integratedSuperheroes$setMagnetCheck(long tick, boolean pulled);
}
