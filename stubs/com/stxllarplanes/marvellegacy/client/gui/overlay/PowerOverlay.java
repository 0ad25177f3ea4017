// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.client.gui.overlay;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

/** The power HUD layer. Nothing is drawn in this host. */
public class PowerOverlay {
    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
    }
}
