// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world.entity;

/** An entity's stay inside a portal block; nothing creates one here unless a caller does. */
public class PortalProcessor {
    private boolean insidePortalThisTick;

    public boolean isInsidePortalThisTick() {
        return insidePortalThisTick;
    }

    public void setAsInsidePortalThisTick(boolean inside) {
        this.insidePortalThisTick = inside;
    }
}
