// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    private GlStateManager() {
    }

    public enum SourceFactor {
        ZERO,
        ONE
    }

    public enum DestFactor {
        ONE,
        ONE_MINUS_SRC_COLOR
    }
}
