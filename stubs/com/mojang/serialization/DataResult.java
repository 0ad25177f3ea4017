// Stand-in for Minecraft 1.21.1 (not served here): only what integrated_superheroes uses.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A value or an error message. */
public final class DataResult<R> {
    private final Optional<R> result;
    private final Optional<Error<R>> error;

    private DataResult(Optional<R> result, Optional<Error<R>> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(Optional.of(result), Optional.empty());
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // DataFixerUpper stores the message supplier lazily and can keep a partial value, but here
        // the message is built at once and there is never a partial value.
        return new DataResult<>(Optional.empty(), Optional.of(new Error<>(message.get())));
    }

    public Optional<R> result() {
        return result;
    }

    public Optional<Error<R>> error() {
        return error;
    }

    public boolean isSuccess() {
        return result.isPresent();
    }

    public boolean isError() {
        return error.isPresent();
    }

    public R getOrThrow() {
        return result.orElseThrow(() -> new IllegalStateException(error.map(Error::message).orElse("no value")));
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        // So on error this always gives empty, never a partial value.
        error.ifPresent(e -> onError.accept(e.message()));
        return result;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return result.isPresent() ? success(function.apply(result.get())) : new DataResult<>(Optional.empty(), Optional.of(new Error<>(error.get().message())));
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        return result.isPresent() ? function.apply(result.get()) : new DataResult<>(Optional.empty(), Optional.of(new Error<>(error.get().message())));
    }

    @Override
    public String toString() {
        return result.map(r -> "DataResult.Success[" + r + "]").orElseGet(() -> "DataResult.Error[" + error.get().message() + "]");
    }

    public record Error<R>(String message) {
    }
}
