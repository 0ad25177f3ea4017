// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer;

/** A post-processing effect, known by the id it was loaded from. */
public class PostChain {
    private final String name;

    public PostChain(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
