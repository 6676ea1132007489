// Stand-in for DataFixerUpper's Codec: primitive, list, field and mapped codecs that encode and decode for real.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = of((ops, value) -> DataResult.success(ops.createNumeric(value)),
            (ops, input) -> ops.getNumberValue(input).map(Number::intValue));
    Codec<Long> LONG = of((ops, value) -> DataResult.success(ops.createNumeric(value)),
            (ops, input) -> ops.getNumberValue(input).map(Number::longValue));
    Codec<Boolean> BOOL = of((ops, value) -> DataResult.success(ops.createBoolean(value)), DynamicOps::getBooleanValue);
    Codec<String> STRING = of((ops, value) -> DataResult.success(ops.createString(value)), DynamicOps::getStringValue);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    // Codecs here are written once against ops over Object; generics are erased, so they serve any tree type.
    @SuppressWarnings("unchecked")
    static <A> Codec<A> of(BiFunction<DynamicOps<Object>, A, DataResult<Object>> encoder,
                           BiFunction<DynamicOps<Object>, Object, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return (DataResult<T>) encoder.apply((DynamicOps<Object>) ops, input);
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return decoder.apply((DynamicOps<Object>) ops, input);
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    default Codec<List<A>> listOf() {
        // DataFixerUpper's list codec keeps decoding past a bad item and returns the good ones as
        // a partial result; this one returns none.
        return of((ops, list) -> each(list, value -> encodeStart(ops, value)).map(ops::createList),
                (ops, input) -> ops.getList(input).flatMap(items -> each(items, item -> parse(ops, item))).map(List::copyOf));
    }

    // Runs step on each item in order; stops at the first error.
    private static <I, O> DataResult<List<O>> each(List<I> items, Function<I, DataResult<O>> step) {
        List<O> values = new ArrayList<>();
        for (I item : items) {
            DataResult<O> value = step.apply(item);
            if (value.isError()) {
                return DataResult.error(value.message());
            }
            values.add(value.getOrThrow());
        }
        return DataResult.success(values);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, ops, prefix) -> encodeStart(ops, value).flatMap(json -> ops.mergeToMap(prefix, name, json)),
                (ops, map) -> map.get(name) == null ? DataResult.error(() -> "No key " + name) : parse(ops, map.get(name)));
    }

    // Absent (or null) reads as empty; a value that is present but invalid is still an error.
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return MapCodec.of((value, ops, prefix) -> value.isPresent() ? field.encode(value.get(), ops, prefix) : DataResult.success(prefix),
                (ops, map) -> map.get(name) == null ? DataResult.success(Optional.empty()) : field.decode(ops, map).map(Optional::of));
    }

    // The default is not written out.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    default <S> Codec<S> flatXmap(Function<? super A, DataResult<S>> to, Function<? super S, DataResult<A>> from) {
        return of((ops, value) -> from.apply(value).flatMap(a -> encodeStart(ops, a)),
                (ops, input) -> parse(ops, input).flatMap(to));
    }
}
