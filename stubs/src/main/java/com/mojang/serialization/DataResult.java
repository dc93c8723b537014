// Stand-in for Mojang's codecs (DataFixerUpper): com.mojang.serialization.DataResult, a value or an error (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message, Optional.empty());
    }

    static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new Error<>(message, Optional.of(partial));
    }

    Optional<R> result();

    Optional<Error<R>> error();

    Optional<R> partialOrResult();

    <T> DataResult<T> map(Function<? super R, ? extends T> function);

    <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function);

    DataResult<R> mapError(java.util.function.UnaryOperator<String> function);

    DataResult<R> setPartial(R partial);

    DataResult<R> promotePartial(Consumer<String> onError);

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    default DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        result().ifPresent(consumer);
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> consumer) {
        error().ifPresent(consumer);
        return this;
    }

    default Optional<R> resultOrPartial() {
        return partialOrResult();
    }

    default Optional<R> resultOrPartial(Consumer<String> onError) {
        error().ifPresent(error -> onError.accept(error.message()));
        return partialOrResult();
    }

    default R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> error) {
            throw exception.apply(error.message());
        }
        return ((Success<R>) this).value();
    }

    default R getPartialOrThrow() {
        return partialOrResult().orElseThrow(() -> new IllegalStateException(error().map(Error::message).orElse("")));
    }

    /**
     * Built on flatMap, so when this result is an error without a partial value the second result
     * is never looked at and its message is lost; DFU's apply2 joins both error messages.
     */
    default <R2, S> DataResult<S> apply2(BiFunction<R, R2, S> function, DataResult<R2> second) {
        return flatMap(first -> second.map(other -> function.apply(first, other)));
    }

    record Success<R>(R value) implements DataResult<R> {
        public Optional<R> result() {
            return Optional.of(value);
        }

        public Optional<Error<R>> error() {
            return Optional.empty();
        }

        public Optional<R> partialOrResult() {
            return Optional.of(value);
        }

        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Success<>(function.apply(value));
        }

        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            return function.apply(value);
        }

        public DataResult<R> mapError(java.util.function.UnaryOperator<String> function) {
            return this;
        }

        public DataResult<R> setPartial(R partial) {
            return this;
        }

        public DataResult<R> promotePartial(Consumer<String> onError) {
            return this;
        }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        public Optional<R> result() {
            return Optional.empty();
        }

        public Optional<Error<R>> error() {
            return Optional.of(this);
        }

        public Optional<R> partialOrResult() {
            return partialValue;
        }

        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Error<>(messageSupplier, partialValue.map(function));
        }

        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            if (partialValue.isEmpty()) {
                return new Error<>(messageSupplier, Optional.empty());
            }
            DataResult<T> next = function.apply(partialValue.get());
            return new Error<>(next instanceof Error<T> error ? () -> message() + "; " + error.message() : messageSupplier,
                    next.partialOrResult());
        }

        public DataResult<R> mapError(java.util.function.UnaryOperator<String> function) {
            return new Error<>(() -> function.apply(message()), partialValue);
        }

        public DataResult<R> setPartial(R partial) {
            return new Error<>(messageSupplier, Optional.of(partial));
        }

        public DataResult<R> promotePartial(Consumer<String> onError) {
            onError.accept(message());
            return partialValue.<DataResult<R>>map(Success::new).orElse(this);
        }

        @Override
        public String toString() {
            return "DataResult.Error['" + message() + "'" + partialValue.map(value -> ": " + value).orElse("") + "]";
        }
    }
}
