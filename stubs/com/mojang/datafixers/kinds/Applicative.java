// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.datafixers.kinds;

import java.util.function.BiFunction;
import java.util.function.Function;

/** Combines values inside F (used by Products.P1/P2.apply). */
public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    <T, R> App<F, R> map(Function<? super T, ? extends R> function, App<F, T> value);

    <A, B, R> App<F, R> ap2(BiFunction<A, B, R> function, App<F, A> a, App<F, B> b);

    interface Mu extends K1 {
    }
}
