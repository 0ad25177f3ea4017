// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Turns a value into a serialized form (see DynamicOps, e.g. JsonOps.INSTANCE) and back. */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Boolean> BOOL = of((ops, v) -> ops.createBoolean(v), DynamicOps::getBooleanValue);
    Codec<Integer> INT = of((ops, v) -> ops.createNumeric(v), (ops, in) -> ops.getNumberValue(in).map(Number::intValue));
    Codec<Long> LONG = of((ops, v) -> ops.createNumeric(v), (ops, in) -> ops.getNumberValue(in).map(Number::longValue));
    Codec<Float> FLOAT = of((ops, v) -> ops.createNumeric(v), (ops, in) -> ops.getNumberValue(in).map(Number::floatValue));
    Codec<Double> DOUBLE = of((ops, v) -> ops.createNumeric(v), (ops, in) -> ops.getNumberValue(in).map(Number::doubleValue));
    Codec<String> STRING = of((ops, v) -> ops.createString(v), DynamicOps::getStringValue);

    private static <A> Codec<A> of(PrimitiveWriter<A> writer, PrimitiveReader<A> reader) {
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return DataResult.success((T) writer.write((DynamicOps<Object>) ops, input));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return reader.read((DynamicOps<Object>) ops, input);
            }
        };
    }

    interface PrimitiveWriter<A> {
        Object write(DynamicOps<Object> ops, A value);
    }

    interface PrimitiveReader<A> {
        DataResult<A> read(DynamicOps<Object> ops, Object input);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return self.encodeStart(ops, from.apply(input));
            }

            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).map(to);
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    // Here and in parse, the first failing element fails the whole list with its
                    // message, whereas DataFixerUpper's list codec keeps the elements that worked
                    // as a partial result.
                    if (r.isError()) {
                        return DataResult.error(() -> r.error().get().message());
                    }
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (T element : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = self.parse(ops, element);
                        if (r.isError()) {
                            return DataResult.error(() -> r.error().get().message());
                        }
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }

    /** This codec as the value of one field of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, name).flatMap(value -> self.parse(ops, value));
            }

            @Override
            public <T> T encode(A input, DynamicOps<T> ops, T map) {
                // getOrThrow makes an encoding error throw IllegalStateException here, whereas
                // DataFixerUpper's field encoder records the error in the result instead of
                // throwing.
                return ops.set(map, name, self.encodeStart(ops, input).getOrThrow());
            }
        };
    }
}
