// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.advancements;

import java.util.List;

/** An advancement: done when every one of its criteria (by name) is granted. */
public record Advancement(List<String> criteria) {
    public Advancement {
        criteria = List.copyOf(criteria);
    }
}
