// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Packed overlay coordinates meaning "no overlay". */
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {
    }
}
