package com.eltelio.integrated_superheroes.hero;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.lwjgl.opengl.GL11;

/**
 * Skin-fusion: re-textures a player skin in a material. The skin's own alpha masks the geometry,
 * and each opaque pixel is colored between the material's seam and light colors by a Minecraft
 * block pattern of that kind, shaded by the skin's brightness and blended a little toward the
 * original skin color. Paintings are cached per skin per material.
 */
public final class HeroSkin {

    public enum Material {
        /** Cobblestone pattern: brown seams, warm light stone. */
        ROCK("cobblestone", new int[]{96, 56, 28}, new int[]{255, 184, 110}, false),
        /** Iron block pattern: dark blue-grey seams, pale metal plates. */
        STEEL("iron_block", new int[]{70, 78, 94}, new int[]{232, 238, 248}, true),
        /** Magma pattern: dark red seams, glowing orange. */
        MAGMA("magma", new int[]{150, 46, 10}, new int[]{255, 176, 58}, true),
        /** Packed ice pattern: blue seams, pale ice. */
        ICE("packed_ice", new int[]{96, 150, 214}, new int[]{214, 238, 255}, true);

        private final ResourceLocation texture;
        private final int[] seam;
        private final int[] light;
        /** Map the pattern's brightness onto its own range instead of going by absolute brightness –
         * useful when the pattern block has little contrast. */
        private final boolean normalize;
        /**
         * One painting per source skin texture. Entries are never removed here.
         */
        private final Map<ResourceLocation, ResourceLocation> cache = new HashMap<>();
        /**
         * The time in milliseconds before which a failed skin may not be tried again.
         */
        private final Map<ResourceLocation, Long> retry = new HashMap<>();
        /**
         * Loaded once on first use and kept. It stays null while loading fails, so a later attempt
         * reloads it.
         */
        private NativeImage pattern;
        private double low;
        private double high;

        Material(String blockTexture, int[] seam, int[] light, boolean normalize) {
            this.texture = ResourceLocation.withDefaultNamespace("textures/block/" + blockTexture + ".png");
            this.seam = seam;
            this.light = light;
            this.normalize = normalize;
        }

        /** The pattern's shade at a given brightness: absolute in stone terms, range-relative when normalized. */
        private double shadeOf(double luma) {
            // For example, luma 0.5 gives 0.675. Any luma of about 0.74 or above caps at 1.
            if (!normalize) return Math.min(1.0, luma * 1.35);
            // For example, low 0.2, high 0.6 and luma 0.4 give 0.5. A flat pattern, where high <=
            // low, is fully lit.
            return high <= low ? 1.0 : Math.max(0, Math.min(1, (luma - low) / (high - low)));
        }
    }

    private HeroSkin() {}

    /** The skin with this material's re-textured body, or the original when the painting isn't ready this frame. */
    public static PlayerSkin apply(PlayerSkin skin, Material material) {
        ResourceLocation painted = painted(skin.texture(), material);
        if (painted == null) return skin;
        return new PlayerSkin(painted, skin.textureUrl(), skin.capeTexture(), skin.elytraTexture(), skin.model(), skin.secure());
    }

    private static ResourceLocation painted(ResourceLocation source, Material material) {
        ResourceLocation cached = material.cache.get(source);
        if (cached != null) return cached;
        // Texture reads and registration need the render thread. Off it, the original skin is used
        // this frame.
        if (!RenderSystem.isOnRenderThread()) return null;
        // an attempt that fails waits two seconds before the next one
        long now = System.currentTimeMillis();
        if (now < material.retry.getOrDefault(source, 0L)) return null;
        // Stamped before the attempt, so any failure below waits two seconds. Success removes the
        // stamp.
        material.retry.put(source, now + 2000);
        NativeImage skin = download(source);
        if (skin == null) return null;
        if (!loadPattern(material)) { skin.close(); return null; }
        NativeImage out = paint(skin, material);
        skin.close();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("integrated_superheroes",
                "hero_skin/" + material.name().toLowerCase(Locale.ROOT) + "/" + (counter++));
        Minecraft.getInstance().getTextureManager()
                .register(id, new DynamicTexture(out));
        material.cache.put(source, id);
        material.retry.remove(source);
        return id;
    }

    private static int counter;

    /**
     * The skin's pixels read back from the GPU. A missing texture, a texture that is not square
     * and at least 64px, or a fully transparent image counts as "no texture".
     */
    private static NativeImage download(ResourceLocation source) {
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        AbstractTexture bound = textures.getTexture(source, MissingTextureAtlasSprite.getTexture());
        // The missing texture is passed as the fallback, so an identity check detects an absent
        // texture.
        if (bound == MissingTextureAtlasSprite.getTexture()) return null;
        RenderSystem.bindTexture(bound.getId());
        int width = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
        int height = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
        // This also rejects non-square skins such as 64x32.
        if (width < 64 || height < 64 || width != height) return null;
        NativeImage image = new NativeImage(width, height, false);
        image.downloadTexture(0, false);
        boolean any = false;
        // Scanning stops at the first pixel with non-zero alpha.
        for (int y = 0; y < height && !any; y++) for (int x = 0; x < width; x++) {
            if ((image.getPixelRGBA(x, y) >>> 24) != 0) { any = true; break; }
        }
        if (!any) { image.close(); return null; }
        return image;
    }

    private static boolean loadPattern(Material material) {
        if (material.pattern != null) return true;
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(material.texture);
        if (resource.isEmpty()) return false;
        NativeImage pattern;
        try (InputStream stream = resource.get().open()) {
            pattern = NativeImage.read(stream);
        } catch (Exception exception) {
            return false;
        }
        double low = 1, high = 0;
        for (int y = 0; y < pattern.getHeight(); y++) {
            for (int x = 0; x < pattern.getWidth(); x++) {
                int p = pattern.getPixelRGBA(x, y);
                // Red is the low byte and blue is in bits 16-23, the same packing paint writes
                // back.
                double v = luma(p & 0xFF, p >> 8 & 0xFF, p >> 16 & 0xFF);
                low = Math.min(low, v);
                high = Math.max(high, v);
            }
        }
        material.low = low;
        material.high = high;
        material.pattern = pattern;
        return true;
    }

    private static double luma(int r, int g, int b) {
        // Weighted brightness from 0 to 1. White gives 1.0 and black gives 0.0.
        return (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
    }

    private static int mix(int a, int b, double t) {
        // t 0 gives a and t 1 gives b. The cast truncates toward zero.
        return (int) (a + (b - a) * t);
    }

    /** The re-textured skin: transparent pixels stay transparent, opaque ones are painted in the material. */
    private static NativeImage paint(NativeImage skin, Material material) {
        NativeImage pattern = material.pattern;
        int size = skin.getWidth();
        // For example, a 128px skin gives scale 2, so pattern and face lookups work in 64-pixel
        // skin units.
        int scale = size / 64;
        NativeImage out = new NativeImage(size, size, false);
        int pw = pattern.getWidth(), ph = pattern.getHeight();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int p = skin.getPixelRGBA(x, y);
                int alpha = p >>> 24;
                if (alpha == 0) {
                    out.setPixelRGBA(x, y, 0);
                    continue;
                }
                int r = p & 0xFF, g = p >> 8 & 0xFF, b = p >> 16 & 0xFF;
                // The pattern tiles across the skin by wrapping its coordinates.
                int bp = pattern.getPixelRGBA((x / scale) % pw, (y / scale) % ph);
                double stone = luma(bp & 0xFF, bp >> 8 & 0xFF, bp >> 16 & 0xFF);
                double shade = material.shadeOf(stone); // 0 = dark seam .. 1 = lit stone
                // Ranges from 0.88 to 1.23, so bright skin lightens the material. The result is
                // capped at 255 below.
                double shadow = 0.88 + 0.35 * luma(r, g, b); // the skin's own shading carries over
                // the head's front face and its overlay pull harder toward the skin so the face stays readable
                int rx = x / scale, ry = y / scale;
                // These are the 8x8 areas at (8,8) and (40,8) in 64-pixel units.
                boolean front = (rx >= 8 && rx < 16 && ry >= 8 && ry < 16) || (rx >= 40 && rx < 48 && ry >= 8 && ry < 16);
                // material seams show through on top of the skin's details
                boolean seam = material.normalize ? shade < 0.25 : stone < 0.25;
                // This is the fraction of the original skin color mixed back in.
                double pull = front ? 0.45 : seam ? 0.05 : 0.12;
                int[] c = new int[3];
                int[] src = {r, g, b};
                for (int i = 0; i < 3; i++) {
                    int tinted = (int) Math.min(255, mix(material.seam[i], material.light[i], shade) * shadow);
                    c[i] = Math.max(0, Math.min(255, mix(tinted, src[i], pull)));
                }
                // The source alpha is kept, so semi-transparent pixels stay semi-transparent.
                out.setPixelRGBA(x, y, (alpha << 24) | (c[2] << 16) | (c[1] << 8) | c[0]);
            }
        }
        return out;
    }
}
