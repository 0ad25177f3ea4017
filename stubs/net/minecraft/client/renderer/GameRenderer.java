// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Holds the main camera, the FOV modifier and the active post effect (loaded by id, never drawn). */
public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private float fov = 1.0F;
    private PostChain postEffect;

    /** One frame: of the level, only the first-person hands are drawn here; then the Gui renders its layers. */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        Minecraft minecraft = Minecraft.getInstance();
        if (renderLevel && minecraft.player != null) {
            itemInHandRenderer.renderHandsWithItems(deltaTracker.getGameTimeDeltaPartialTick(true), new PoseStack(),
                    minecraft.renderBuffers().bufferSource(), minecraft.player, 0xF000F0);
        }
        minecraft.gui.render(new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource()), deltaTracker);
    }

    /** Called by the client tick. */
    public void tick() {
        tickFov();
    }

    /** Eases the FOV modifier back toward 1 (nothing here widens it), within 0.1..1.5. */
    private void tickFov() {
        fov = Math.clamp(fov + (1.0F - fov) * 0.5F, 0.1F, 1.5F);
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public PostChain currentEffect() {
        return postEffect;
    }

    public void loadEffect(ResourceLocation id) {
        postEffect = new PostChain(id.toString());
    }

    public void shutdownEffect() {
        postEffect = null;
    }
}
