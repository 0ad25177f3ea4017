// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.util;

public class Mth {
    public static final float HALF_PI = (float) (Math.PI / 2.0);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

    /**
     * Minecraft reads sin and cos from a precomputed table, so its results are approximations;
     * this stub returns Math.sin and Math.cos exactly.
     */
    public static float sin(float value) { return (float) Math.sin(value); }
    public static float sin(double value) { return (float) Math.sin(value); }
    public static float cos(float value) { return (float) Math.cos(value); }
    public static float cos(double value) { return (float) Math.cos(value); }

    public static int floor(float value) { return (int) Math.floor(value); }
    public static int floor(double value) { return (int) Math.floor(value); }
    public static int ceil(float value) { return (int) Math.ceil(value); }
    public static int ceil(double value) { return (int) Math.ceil(value); }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static long clamp(long value, long min, long max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    public static float frac(float value) { return value - (float) Math.floor(value); }
    public static double frac(double value) { return value - Math.floor(value); }

    /**
     * Minecraft computes atan2 with its own table-based approximation; this stub passes straight
     * to Math.atan2.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static int positiveModulo(int value, int modulus) { return Math.floorMod(value, modulus); }
    public static float positiveModulo(float value, float modulus) { return ((value % modulus) + modulus) % modulus; }
    public static double positiveModulo(double value, double modulus) { return ((value % modulus) + modulus) % modulus; }

    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    public static double wrapDegrees(double degrees) {
        double wrapped = degrees % 360.0;
        if (wrapped >= 180.0) wrapped -= 360.0;
        if (wrapped < -180.0) wrapped += 360.0;
        return wrapped;
    }

    /** Moves value toward target by at most step. */
    public static float approach(float value, float target, float step) {
        step = Math.abs(step);
        return value < target ? clamp(value + step, value, target) : clamp(value - step, target, value);
    }


    /** Hue, saturation and value in 0..1 to a 0xRRGGBB colour. */
    public static int hsvToRgb(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r, g, b;
        switch (sector < 0 ? sector + 6 : sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        return clamp((int) (r * 255.0F), 0, 255) << 16 | clamp((int) (g * 255.0F), 0, 255) << 8 | clamp((int) (b * 255.0F), 0, 255);
    }
}
