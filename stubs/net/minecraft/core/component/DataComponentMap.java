// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package net.minecraft.core.component;

import java.util.Set;
import javax.annotation.Nullable;

/** Read access to data components by type. */
public interface DataComponentMap {
    DataComponentMap EMPTY = new DataComponentMap() {
        @Override
        public <T> T get(DataComponentType<? extends T> type) {
            return null;
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return Set.of();
        }
    };

    @Nullable
    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default int size() {
        return keySet().size();
    }

    default boolean isEmpty() {
        return keySet().isEmpty();
    }
}
