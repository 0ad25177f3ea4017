// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.world;

import javax.annotation.Nullable;

/** Something whose contents can be emptied (containers, block entities holding items). */
public interface Clearable {
    void clearContent();

    static void tryClear(@Nullable Object object) {
        if (object instanceof Clearable clearable) {
            clearable.clearContent();
        }
    }
}
