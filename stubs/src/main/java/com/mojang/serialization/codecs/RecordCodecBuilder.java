// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a map codec from named fields and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    private <T> DataResult<T> encodeField(O object, DynamicOps<T> ops, T map) {
        return codec.encode(getter.apply(object), ops, map);
    }

    // group takes the fields; the Fn type it returns fixes the constructor shape apply accepts.
    public static final class Instance<O> {
        /**
         * Only these field counts are offered here, while DataFixerUpper's Instance.group takes
         * any count from one to sixteen.
         */
        public <A> Group<O, F1<A, O>> group(RecordCodecBuilder<O, A> a) {
            return new Group<>(List.of(a));
        }

        public <A, B> Group<O, F2<A, B, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new Group<>(List.of(a, b));
        }

        public <A, B, C> Group<O, F3<A, B, C, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c) {
            return new Group<>(List.of(a, b, c));
        }

        public <A, B, C, D> Group<O, F4<A, B, C, D, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new Group<>(List.of(a, b, c, d));
        }

        public <A, B, C, D, E> Group<O, F5<A, B, C, D, E, O>> group(RecordCodecBuilder<O, A> a,
                RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                RecordCodecBuilder<O, E> e) {
            return new Group<>(List.of(a, b, c, d, e));
        }

        public <A, B, C, D, E, F, G> Group<O, F7<A, B, C, D, E, F, G, O>> group(RecordCodecBuilder<O, A> a,
                RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g) {
            return new Group<>(List.of(a, b, c, d, e, f, g));
        }

        public <A, B, C, D, E, F, G, H, I, J> Group<O, F10<A, B, C, D, E, F, G, H, I, J, O>> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i,
                RecordCodecBuilder<O, J> j) {
            return new Group<>(List.of(a, b, c, d, e, f, g, h, i, j));
        }

        public <A, B, C, D, E, F, G, H, I, J, K, L> Group<O, F12<A, B, C, D, E, F, G, H, I, J, K, L, O>> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i,
                RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k, RecordCodecBuilder<O, L> l) {
            return new Group<>(List.of(a, b, c, d, e, f, g, h, i, j, k, l));
        }
    }

    // Encodes the fields in order; decodes them in order, stopping at the first error, and calls the constructor.
    public record Group<O, F extends Fn<O>>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, F constructor) {
            return new RecordCodecBuilder<>(null, MapCodec.of((input, ops, prefix) -> {
                DataResult<Object> map = DataResult.success(prefix);
                for (RecordCodecBuilder<O, ?> field : fields) {
                    map = map.flatMap(entries -> field.encodeField(input, ops, entries));
                }
                return map;
            }, (ops, map) -> {
                // Decoding stops at the first field error; DataFixerUpper's record codec decodes
                // every field and reports all their errors together.
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> value = fields.get(i).codec.decode(ops, map);
                    if (value.isError()) {
                        return DataResult.error(value.message());
                    }
                    values[i] = value.getOrThrow();
                }
                return DataResult.success(constructor.call(values));
            }));
        }
    }

    public interface Fn<R> {
        R call(Object[] values);
    }

    public interface F1<A, R> extends Fn<R> {
        R apply(A a);

        default R call(Object[] v) { return apply((A) v[0]); }
    }

    public interface F2<A, B, R> extends Fn<R> {
        R apply(A a, B b);

        default R call(Object[] v) { return apply((A) v[0], (B) v[1]); }
    }

    public interface F3<A, B, C, R> extends Fn<R> {
        R apply(A a, B b, C c);

        default R call(Object[] v) { return apply((A) v[0], (B) v[1], (C) v[2]); }
    }

    public interface F4<A, B, C, D, R> extends Fn<R> {
        R apply(A a, B b, C c, D d);

        default R call(Object[] v) { return apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]); }
    }

    public interface F5<A, B, C, D, E, R> extends Fn<R> {
        R apply(A a, B b, C c, D d, E e);

        default R call(Object[] v) { return apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]); }
    }

    public interface F7<A, B, C, D, E, F, G, R> extends Fn<R> {
        R apply(A a, B b, C c, D d, E e, F f, G g);

        default R call(Object[] v) {
            return apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6]);
        }
    }

    public interface F10<A, B, C, D, E, F, G, H, I, J, R> extends Fn<R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j);

        default R call(Object[] v) {
            return apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8],
                    (J) v[9]);
        }
    }

    public interface F12<A, B, C, D, E, F, G, H, I, J, K, L, R> extends Fn<R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k, L l);

        default R call(Object[] v) {
            return apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8],
                    (J) v[9], (K) v[10], (L) v[11]);
        }
    }
}
