// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.client.gui.overlay.wheel;

import java.util.ArrayList;
import java.util.List;

/** The one radial wheel that can be open at a time, and who opened it. */
public class WheelOverlayHandler {
    private static Object owner;
    private static final List<WheelSlice> SLICES = new ArrayList<>();

    /** Opens the owner's wheel with these slices, or closes it when open is false. */
    public static void openWheel(Object wheelOwner, List<WheelSlice> slices, boolean open) {
        if (open) {
            owner = wheelOwner;
            SLICES.clear();
            SLICES.addAll(slices);
        } else if (owner == null || owner.equals(wheelOwner)) {
            owner = null;
            SLICES.clear();
        }
    }

    public static boolean isOpen() {
        return owner != null;
    }

    public static Object getOwner() {
        return owner;
    }

    public static List<WheelSlice> getSlices() {
        return SLICES;
    }
}
