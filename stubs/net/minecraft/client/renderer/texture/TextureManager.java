// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Textures by id. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    public AbstractTexture getTexture(ResourceLocation id, AbstractTexture fallback) {
        return textures.getOrDefault(id, fallback);
    }

    public AbstractTexture getTexture(ResourceLocation id) {
        // Unknown ids yield the missing texture; the game loads and registers them.
        return getTexture(id, MissingTextureAtlasSprite.getTexture());
    }
}
