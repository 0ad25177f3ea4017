package com.eltelio.integrated_superheroes.compat;

/**
 * Flight bookkeeping mixed into {@code Abilities}: whether the current flight was
 * granted by a Viltrumite source, and the ability flags saved before a grab.
 */
public interface ViltrumiteFlightLedger {
    /**
     * True while the current flight came from a Viltrumite source.
     */
    boolean integratedSuperheroes$viltrumiteOwned();

    void integratedSuperheroes$setViltrumiteOwned(boolean owned);

    /**
     * Saves the ability flags a grab must hand back; the tick guard restores them once
     * the grab has ended.
     */
    void integratedSuperheroes$saveBeforeGrab();

    boolean integratedSuperheroes$hasGrabSave();

    /**
     * The saved flying flag is used only when saved mayfly is true.
     */
    boolean integratedSuperheroes$grabSavedMayfly();

    boolean integratedSuperheroes$grabSavedFlying();

    void integratedSuperheroes$clearGrabSave();
}
