// Stand-in for NeoForge 21.1 (not served here): only what integrated_superheroes uses.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

/** A kind of data attached to entities (Entity.getData/setData); it gives the default value of a fresh attachment. */
public final class AttachmentType<T> {
    private final Supplier<T> defaultValueSupplier;

    private AttachmentType(Supplier<T> defaultValueSupplier) {
        this.defaultValueSupplier = defaultValueSupplier;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(defaultValueSupplier);
    }

    /** A fresh default value (what getData returns before anything was set). */
    public T createDefault() {
        return defaultValueSupplier.get();
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValueSupplier;

        private Builder(Supplier<T> defaultValueSupplier) {
            this.defaultValueSupplier = defaultValueSupplier;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValueSupplier);
        }
    }
}
