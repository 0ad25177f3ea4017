// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.gui.screens.Screen;

/** The modifier key a key mapping needs held. */
public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE;

    /** Its key is held (NONE: always). */
    public boolean isActive() {
        return switch (this) {
            case CONTROL -> Screen.hasControlDown();
            case SHIFT -> Screen.hasShiftDown();
            case ALT -> Screen.hasAltDown();
            case NONE -> true;
        };
    }
}
