// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /**
     * Builds a new tag on each call, whereas vanilla reuses cached tags for values from -128 to
     * 1024.
     */
    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public IntTag copy() {
        return this;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }
}
