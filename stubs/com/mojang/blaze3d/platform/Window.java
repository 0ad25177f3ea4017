// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.blaze3d.platform;

/** The game window's size and GUI scale (no real window). */
public final class Window {
    private int width = 854;
    private int height = 480;
    private double guiScale = 2.0;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(double guiScale) {
        this.guiScale = guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
