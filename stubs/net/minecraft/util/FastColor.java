// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.util;

public class FastColor {
    public static class ARGB32 {
        public static int alpha(int color) { return color >>> 24; }
        public static int red(int color) { return (color >> 16) & 0xFF; }
        public static int green(int color) { return (color >> 8) & 0xFF; }
        public static int blue(int color) { return color & 0xFF; }

        public static int color(int alpha, int red, int green, int blue) {
            return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
        }

        /** Channel-wise product of two colours, each channel scaled back to 0..255. */
        public static int multiply(int a, int b) {
            return color(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255, green(a) * green(b) / 255, blue(a) * blue(b) / 255);
        }
    }
}
