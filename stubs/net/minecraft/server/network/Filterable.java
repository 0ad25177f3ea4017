// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.server.network;

import java.util.Optional;

/** A text with an optional filtered version. */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }

    public T get(boolean filtered) {
        return filtered ? this.filtered.orElse(raw) : raw;
    }
}
