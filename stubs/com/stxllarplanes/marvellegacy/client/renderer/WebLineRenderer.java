// Stand-in for Marvel Legacy (not served here): only what integrated_superheroes uses.
package com.stxllarplanes.marvellegacy.client.renderer;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Draws Spider-Man's webs in the level. Nothing is drawn in this host. */
public class WebLineRenderer {
    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
    }
}
