// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** Reads and writes a value as fields of a map in the serialized form. */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T map);

    /** Adds this value's fields to the map and returns the map. */
    public abstract <T> T encode(A input, DynamicOps<T> ops, T map);

    /** Writes no field and always reads the given instance. */
    public static <A> MapCodec<A> unit(A instance) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
                return DataResult.success(instance);
            }

            @Override
            public <T> T encode(A input, DynamicOps<T> ops, T map) {
                return map;
            }
        };
    }

    /** This field codec as one field of a record of type O, read from the object by the getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** The whole value as a map of its fields. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return DataResult.success(self.encode(input, ops, ops.emptyMap()));
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return self.decode(ops, input);
            }
        };
    }
}
