// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.serialization;

import java.util.stream.Stream;

/** How a serialized form (e.g. JSON) builds and reads numbers, strings, booleans, maps and lists. */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    T emptyMap();

    /** The map with key set to value (the input map may be changed and returned). */
    T set(T map, String key, T value);

    /** The value under key, or an error when the input is no map or lacks the key. */
    DataResult<T> get(T map, String key);

    T createList(Stream<T> values);

    DataResult<Stream<T>> getStream(T input);
}
