// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** The 2D drawing surface of the GUI, sized in GUI pixels. Drawing emits nothing. */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /**
     * setColor is ignored here; in the game it flushes pending draws and sets the shader colour
     * that tints everything drawn after it until reset.
     */
    public void setColor(float red, float green, float blue, float alpha) {
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    /** Returns the x after the text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height,
            int textureWidth, int textureHeight) {
    }

    public void blit(ResourceLocation texture, int x, int y, int blitOffset, float uOffset, float vOffset, int width,
            int height, int textureWidth, int textureHeight) {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
    }
}
