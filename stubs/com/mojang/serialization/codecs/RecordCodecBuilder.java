// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One or more fields of a record O: writes them from an O into a map, reads them back as an F.
 * {@code RecordCodecBuilder.mapCodec(i -> i.group(a.forGetter(..), ..).apply(i, Ctor::new))}.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Encoder<O> encoder;
    private final Decoder<F> decoder;

    private RecordCodecBuilder(Encoder<O> encoder, Decoder<F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static final class Mu<O> implements K1 {
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(new Encoder<>() {
            @Override
            public <T> T encode(O input, DynamicOps<T> ops, T map) {
                return codec.encode(getter.apply(input), ops, map);
            }
        }, new Decoder<>() {
            @Override
            public <T> DataResult<F> decode(DynamicOps<T> ops, T map) {
                return codec.decode(ops, map);
            }
        });
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> built = unbox(builder.apply(new Instance<>()));
        return new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                return built.decoder.decode(ops, map);
            }

            @Override
            public <T> T encode(O input, DynamicOps<T> ops, T map) {
                return built.encoder.encode(input, ops, map);
            }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    private interface Encoder<O> {
        <T> T encode(O input, DynamicOps<T> ops, T map);
    }

    private interface Decoder<F> {
        <T> DataResult<F> decode(DynamicOps<T> ops, T map);
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
        }

        /**
         * Only one- and two-field groups exist in this stub; the library has group overloads for
         * up to sixteen fields.
         */
        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                                                                            App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        @Override
        public <T, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super T, ? extends R> function, App<RecordCodecBuilder.Mu<O>, T> value) {
            RecordCodecBuilder<O, T> field = unbox(value);
            return new RecordCodecBuilder<O, R>(field.encoder, new Decoder<>() {
                @Override
                public <X> DataResult<R> decode(DynamicOps<X> ops, X map) {
                    return field.decoder.decode(ops, map).map(function);
                }
            });
        }

        @Override
        public <A, B, R> App<RecordCodecBuilder.Mu<O>, R> ap2(BiFunction<A, B, R> function, App<RecordCodecBuilder.Mu<O>, A> a,
                                                              App<RecordCodecBuilder.Mu<O>, B> b) {
            RecordCodecBuilder<O, A> fa = unbox(a);
            RecordCodecBuilder<O, B> fb = unbox(b);
            return new RecordCodecBuilder<O, R>(new Encoder<>() {
                @Override
                public <X> X encode(O input, DynamicOps<X> ops, X map) {
                    return fb.encoder.encode(input, ops, fa.encoder.encode(input, ops, map));
                }
            }, new Decoder<>() {
                @Override
                public <X> DataResult<R> decode(DynamicOps<X> ops, X map) {
                    // A first field that fails ends decoding with its error alone; the library
                    // still decodes the second field and joins both errors in its result.
                    return fa.decoder.decode(ops, map).flatMap(va -> fb.decoder.decode(ops, map).map(vb -> function.apply(va, vb)));
                }
            });
        }
    }
}
