// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class MissingTextureAtlasSprite {
    private static DynamicTexture texture;

    private MissingTextureAtlasSprite() {
    }

    /** The one texture that stands for any texture that is missing. */
    public static synchronized DynamicTexture getTexture() {
        if (texture == null) {
            texture = new DynamicTexture(new NativeImage(16, 16, false));
        }
        return texture;
    }
}
