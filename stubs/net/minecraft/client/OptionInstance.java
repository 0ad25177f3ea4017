// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.client;

/** One option value: what is set reads back. */
public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T initialValue) {
        this.value = initialValue;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
