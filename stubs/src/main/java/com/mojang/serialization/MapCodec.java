// Stand-in for DataFixerUpper's MapCodec: encodes a value as entries of a map; codec() makes it a plain Codec.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    @SuppressWarnings("unchecked")
    public static <A> MapCodec<A> of(Encoder<A> encoder,
                                     BiFunction<DynamicOps<Object>, MapLike<Object>, DataResult<A>> decoder) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return decoder.apply((DynamicOps<Object>) ops, (MapLike<Object>) input);
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return (DataResult<T>) encoder.encode(input, (DynamicOps<Object>) ops, prefix);
            }
        };
    }

    public interface Encoder<A> {
        DataResult<Object> encode(A input, DynamicOps<Object> ops, Object prefix);
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return of((input, ops, prefix) -> DataResult.success(prefix), (ops, map) -> DataResult.success(value.get()));
    }

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        // Encoding always starts from an empty map and ignores any prefix, while the library's
        // codec() merges the map entries into the prefix the caller passes.
        return Codec.of((ops, value) -> encode(value, ops, ops.emptyMap()),
                (ops, input) -> ops.getMap(input).flatMap(map -> decode(ops, map)));
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((value, ops, prefix) -> encode(from.apply(value), ops, prefix), (ops, map) -> decode(ops, map).map(to));
    }
}
