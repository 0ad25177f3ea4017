// Stand-in for Anthology (not served here): only what integrated_superheroes uses.
package com.eltelio.anthology.time;

/** Limits of time rates. */
public class TimeDilationMath {
    /** Slowest rate: almost stopped. */
    public static final double MIN_RATE = 0.01;
    /** Fastest rate. */
    public static final double MAX_RATE = 20.0;

    /** The rate kept within MIN_RATE..MAX_RATE; NaN counts as 1.0. */
    public static double clampRate(double rate) {
        if (Double.isNaN(rate)) return 1.0;
        return Math.max(MIN_RATE, Math.min(MAX_RATE, rate));
    }
}
