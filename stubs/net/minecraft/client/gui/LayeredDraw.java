// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;

/** HUD layers drawn in the order they were added. */
public class LayeredDraw {
    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) {
        layers.add(layer);
        return this;
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        for (Layer layer : layers) {
            layer.render(graphics, deltaTracker);
        }
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }
}
