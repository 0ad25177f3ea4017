// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer;

/** Draws the first-person hands and held items: nothing is drawn here. */
public class ItemInHandRenderer {
}
