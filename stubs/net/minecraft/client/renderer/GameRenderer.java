// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;

/** Holds the main camera, the FOV modifier and the active post effect (loaded by id, never drawn). */
public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private float fov = 1.0F;
    private PostChain postEffect;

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
