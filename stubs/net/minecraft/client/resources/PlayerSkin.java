// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client.resources;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** A player's skin: textures, where the skin came from, the arm model and whether it was signed. */
public record PlayerSkin(ResourceLocation texture, @Nullable String textureUrl, @Nullable ResourceLocation capeTexture,
        @Nullable ResourceLocation elytraTexture, Model model, boolean secure) {

    public enum Model {
        SLIM,
        WIDE
    }
}
