// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer.culling;

/** The view volume used to cull entities (no culling here). */
public class Frustum {
}
