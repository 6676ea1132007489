// Stand-in for DataFixerUpper's DataResult: a value or an error message, with an optional partial value.
package com.mojang.serialization;

import java.util.Optional;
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

    static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new Error<>(message, Optional.of(partialResult));
    }

    Optional<R> result();

    Optional<Error<R>> error();

    Optional<R> resultOrPartial();

    <T> DataResult<T> map(Function<? super R, ? extends T> function);

    <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function);

    R getOrThrow();

    default Optional<R> resultOrPartial(Consumer<String> onError) {
        error().ifPresent(e -> onError.accept(e.message()));
        return resultOrPartial();
    }

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    static Supplier<String> appendMessages(Supplier<String> first, Supplier<String> second) {
        return first == null ? second : () -> first.get() + "; " + second.get();
    }

    record Success<R>(R value) implements DataResult<R> {
        @Override public Optional<R> result() { return Optional.of(value); }

        @Override public Optional<Error<R>> error() { return Optional.empty(); }

        @Override public Optional<R> resultOrPartial() { return Optional.of(value); }

        @Override public <T> DataResult<T> map(Function<? super R, ? extends T> function) { return new Success<>(function.apply(value)); }

        @Override public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) { return function.apply(value); }

        @Override public R getOrThrow() { return value; }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        @Override public Optional<R> result() { return Optional.empty(); }

        @Override public Optional<Error<R>> error() { return Optional.of(this); }

        @Override public Optional<R> resultOrPartial() { return partialValue; }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Error<>(messageSupplier, partialValue.map(function));
        }

        @Override
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            if (partialValue.isEmpty()) return new Error<>(messageSupplier, Optional.empty());
            DataResult<T> next = function.apply(partialValue.get());
            return next instanceof Error<T> e
                    ? new Error<>(appendMessages(messageSupplier, e.messageSupplier), e.partialValue)
                    : new Error<>(messageSupplier, next.result());
        }

        @Override
        public R getOrThrow() {
            throw new IllegalStateException(message());
        }

        @Override
        public String toString() {
            return "DataResult.Error[" + message() + "]" + partialValue.map(p -> ": " + p).orElse("");
        }
    }
}
