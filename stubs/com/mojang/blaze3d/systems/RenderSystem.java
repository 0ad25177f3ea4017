// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

/** Render state calls: nothing is drawn here, so they change nothing. */
public class RenderSystem {
    private RenderSystem() {
    }

    /** There is no render thread in this host. */
    public static boolean isOnRenderThread() {
        return false;
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthMask(boolean write) {
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
    }

    public static void defaultBlendFunc() {
    }

    public static void bindTexture(int id) {
    }
}
