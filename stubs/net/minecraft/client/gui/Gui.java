// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The in-game HUD: named layers drawn in order (the vanilla ones first, then added ones). render
 * posts RenderGuiEvent.Pre/Post around them and RenderGuiLayerEvent.Pre/Post around each layer;
 * a cancelled Pre skips what it guards. Nothing is drawn, but layers run.
 */
public class Gui {
    /** How high the left and right status bars reach above the bottom; reset each frame. */
    public int leftHeight = 39;
    public int rightHeight = 39;
    private final Minecraft minecraft;
    private final List<NamedLayer> layers = new ArrayList<>();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        layers.add(new NamedLayer(VanillaGuiLayers.CAMERA_OVERLAYS, this::renderCameraOverlays));
        layers.add(new NamedLayer(VanillaGuiLayers.EXPERIENCE_BAR, (graphics, delta) -> { }));
        layers.add(new NamedLayer(VanillaGuiLayers.EXPERIENCE_LEVEL, (graphics, delta) -> { }));
    }

    /** Adds a named layer above all others. */
    public void addLayer(ResourceLocation name, LayeredDraw.Layer layer) {
        layers.add(new NamedLayer(name, layer));
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        leftHeight = 39;
        rightHeight = 39;
        if (NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, deltaTracker)).isCanceled()) {
            return;
        }
        for (NamedLayer layer : List.copyOf(layers)) {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, deltaTracker, layer.name())).isCanceled()) {
                layer.layer().render(graphics, deltaTracker);
                NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, deltaTracker, layer.name()));
            }
        }
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, deltaTracker));
    }

    private void renderCameraOverlays(GuiGraphics graphics, DeltaTracker deltaTracker) {
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }
        float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
        float spin = player.oSpinningEffectIntensity
                + (player.spinningEffectIntensity - player.oSpinningEffectIntensity) * partial;
        if (spin > 0.0F) {
            renderPortalOverlay(graphics, spin);
        }
    }

    /** Tints the screen purple while inside a portal (nothing is drawn here). */
    private void renderPortalOverlay(GuiGraphics graphics, float alpha) {
    }

    private record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {
    }

    /** Heart sprites; the MARVEL_ ones are the Marvel mod's added types. */
    public enum HeartType {
        NORMAL,
        MARVEL_DEADPOOL,
        MARVEL_ADAMANTIUM
    }
}
