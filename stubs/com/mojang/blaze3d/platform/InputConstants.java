// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

/** Keys by kind and code; the same kind and code always give the same Key. */
public class InputConstants {
    public static final int KEY_F = GLFW.GLFW_KEY_F;
    public static final int KEY_G = GLFW.GLFW_KEY_G;
    public static final int KEY_V = GLFW.GLFW_KEY_V;
    public static final int KEY_C = GLFW.GLFW_KEY_C;
    public static final int KEY_X = GLFW.GLFW_KEY_X;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    /** The key for a key code, or for the scan code when the key code is unknown (-1). */
    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, code -> new Key(this, code));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** The translation key naming this key, e.g. key.keyboard.f or key.mouse.1. */
        public String getName() {
            return switch (type) {
                case KEYSYM -> value == -1 ? "key.keyboard.unknown" : value >= 32 && value < 127 && value != ' '
                        ? "key.keyboard." + Character.toLowerCase((char) value)
                        : "key.keyboard." + value;
                case SCANCODE -> "scancode." + value;
                case MOUSE -> "key.mouse." + (value + 1);
            };
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
