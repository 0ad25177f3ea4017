package com.eltelio.integrated_superheroes.hero;

import net.minecraft.util.FastColor;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Client-side player recolor and translucency. */
public final class HeroTint {

    private HeroTint() {}

    /** Classic Hulk green. */
    public static final int HULK = 0xFF73D959;

    /** Translucency alphas. */
    private static final int PHASE_ALPHA = 102;
    private static final int INVISIBLE_ALPHA = 64;

    /**
     * -1 means no tint, and tint() then leaves the base color unchanged.
     */
    public static int colorFor(LivingEntity target) {
        if (!(target instanceof Player player)) {
            return -1;
        }
        if (HulkPower.isHulk(player)) {
            // Rage is divided by 100, so a rage of 100 gives the strongest shift.
            return hulk(HulkPower.clientRage(player) / 100.0F);
        }
        return -1;
    }

    /** Shifts toward a brighter, purer green as the Hulk's rage climbs. */
    private static int hulk(float rage) {
        // No rage, or negative rage, returns the base HULK color.
        if (rage <= 0.0F) {
            return HULK;
        }
        // Capped at 1 and blended per channel. At t = 0.5 this gives red 98, green 236, blue 72;
        // at t = 1, red 82, green 255, blue 56.
        float t = Math.min(1.0F, rage);
        int red = (int) (115.0F + (82.0F - 115.0F) * t);
        int green = (int) (217.0F + (255.0F - 217.0F) * t);
        int blue = (int) (89.0F + (56.0F - 89.0F) * t);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * The final packed tint for {@code target}: the in-hero tint multiplied with the base
     * {@code combined} color, with any translucency alpha folded into the high byte.
     */
    public static int tint(LivingEntity target, int combined) {
        int color = colorFor(target);
        // The color is multiplied only when a hero tint applies.
        int result = color == -1 ? combined : FastColor.ARGB32.multiply(combined, color);
        if (target instanceof Player player && KittyPower.isPhasing(player)) {
            result = (result & 0x00FFFFFF) | (PHASE_ALPHA << 24);
        }
        // Checked after phasing, so invisibility's alpha wins when both apply, matching
        // ghostAlpha.
        if (target instanceof Player player && InvisibleWomanPower.isInvisible(player)) {
            result = (result & 0x00FFFFFF) | (INVISIBLE_ALPHA << 24);
        }
        return result;
    }

    /** Alpha for the first-person self-view ghost, or -1 when the player is opaque in the world. */
    public static int ghostAlpha(LivingEntity target) {
        if (!(target instanceof Player player)) {
            return -1;
        }
        if (InvisibleWomanPower.isInvisible(player)) {
            // Invisibility again takes precedence.
            return INVISIBLE_ALPHA;
        }
        return KittyPower.isPhasing(player) ? PHASE_ALPHA : -1;
    }

    /** Whether {@code target} should render translucent. */
    public static boolean translucent(LivingEntity target) {
        return target instanceof Player player
                && (KittyPower.isPhasing(player) || InvisibleWomanPower.isInvisible(player));
    }
}
