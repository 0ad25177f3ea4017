// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.nbt;

/** A number tag; every reading converts the stored number. */
public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    public short getAsShort() {
        return getAsNumber().shortValue();
    }

    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String toString() {
        // Prints the bare number, so a byte 5 shows as 5 and a double 2.5 as 2.5, whereas vanilla
        // SNBT adds a type suffix such as 5b or 2.5d.
        return getAsNumber().toString();
    }
}
