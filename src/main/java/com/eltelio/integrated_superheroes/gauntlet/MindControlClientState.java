/*
 * Holds the latest MindControlStatePayload and a separate controlling flag in volatile static
 * fields, so a write on one thread is seen by reads on others; state starts as all false and zeros
 * until set replaces it.
 */
package com.eltelio.integrated_superheroes.gauntlet;

public final class MindControlClientState {
    private static volatile MindControlStatePayload state = new MindControlStatePayload(false, false, false, false, false, false, false, 0.0F, 0.0F);
    private static volatile boolean controlling;

    private MindControlClientState() {
    }

    public static void setControlling(boolean active) {
        controlling = active;
    }

    public static boolean controlling() {
        return controlling;
    }

    public static void set(MindControlStatePayload next) {
        state = next;
    }

    public static MindControlStatePayload state() {
        return state;
    }
}
