// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a map codec from named fields and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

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

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec;
    }

    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> f1) {
            return new P1<>(List.of(f1));
        }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
            return new P2<>(List.of(f1, f2));
        }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3) {
            return new P3<>(List.of(f1, f2, f3));
        }

        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4) {
            return new P4<>(List.of(f1, f2, f3, f4));
        }

        public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5) {
            return new P5<>(List.of(f1, f2, f3, f4, f5));
        }

        public <T1, T2, T3, T4, T5, T6> P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6) {
            return new P6<>(List.of(f1, f2, f3, f4, f5, f6));
        }

        public <T1, T2, T3, T4, T5, T6, T7> P7<O, T1, T2, T3, T4, T5, T6, T7> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7) {
            return new P7<>(List.of(f1, f2, f3, f4, f5, f6, f7));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8> P8<O, T1, T2, T3, T4, T5, T6, T7, T8> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8) {
            return new P8<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9> P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9) {
            return new P9<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9, RecordCodecBuilder<O, T10> f10) {
            return new P10<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9, RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11) {
            return new P11<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6, RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9, RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11, RecordCodecBuilder<O, T12> f12) {
            return new P12<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12));
        }
    }

    private abstract static class Fields<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        Fields(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        <R> RecordCodecBuilder<O, R> build(Function<Object[], R> constructor) {
            return new RecordCodecBuilder<>(null, new MapCodec<>() {
                @Override
                public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                    Object[] values = new Object[fields.size()];
                    Supplier<String> errors = null;
                    boolean complete = true;
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> r = fields.get(i).codec.decode(ops, input);
                        if (r instanceof DataResult.Error<?> e) errors = DataResult.appendMessages(errors, e.messageSupplier());
                        Optional<?> value = r.resultOrPartial();
                        complete &= value.isPresent();
                        values[i] = value.orElse(null);
                    }
                    if (errors == null) return DataResult.success(constructor.apply(values));
                    return complete ? DataResult.error(errors, constructor.apply(values)) : DataResult.error(errors);
                }

                @Override
                public <T> DataResult<T> encode(R input, DynamicOps<T> ops, T prefix) {
                    T map = prefix;
                    Supplier<String> errors = null;
                    for (RecordCodecBuilder<O, ?> field : fields) {
                        DataResult<T> r = ((RecordCodecBuilder<O, Object>) field).codec.encode(((RecordCodecBuilder<O, Object>) field).getter.apply((O) input), ops, map);
                        if (r instanceof DataResult.Error<T> e) errors = DataResult.appendMessages(errors, e.messageSupplier());
                        map = r.resultOrPartial().orElse(map);
                    }
                    return errors == null ? DataResult.success(map) : DataResult.error(errors, map);
                }
            });
        }
    }

    public static final class P1<O, T1> extends Fields<O> {
        P1(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<T1, R> function) {
            return build(a -> function.apply((T1) a[0]));
        }
    }

    public static final class P2<O, T1, T2> extends Fields<O> {
        P2(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, BiFunction<T1, T2, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1]));
        }
    }

    public static final class P3<O, T1, T2, T3> extends Fields<O> {
        P3(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, F3<T1, T2, T3, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }

    public static final class P4<O, T1, T2, T3, T4> extends Fields<O> {
        P4(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, F4<T1, T2, T3, T4, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
        }
    }

    public static final class P5<O, T1, T2, T3, T4, T5> extends Fields<O> {
        P5(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, F5<T1, T2, T3, T4, T5, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4]));
        }
    }

    public static final class P6<O, T1, T2, T3, T4, T5, T6> extends Fields<O> {
        P6(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, F6<T1, T2, T3, T4, T5, T6, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]));
        }
    }

    public static final class P7<O, T1, T2, T3, T4, T5, T6, T7> extends Fields<O> {
        P7(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, F7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6]));
        }
    }

    public static final class P8<O, T1, T2, T3, T4, T5, T6, T7, T8> extends Fields<O> {
        P8(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, F8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7]));
        }
    }

    public static final class P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> extends Fields<O> {
        P9(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, F9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8]));
        }
    }

    public static final class P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> extends Fields<O> {
        P10(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, F10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9]));
        }
    }

    public static final class P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> extends Fields<O> {
        P11(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, F11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10]));
        }
    }

    public static final class P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> extends Fields<O> {
        P12(List<RecordCodecBuilder<O, ?>> fields) { super(fields); }

        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, F12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, R> function) {
            return build(a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11]));
        }
    }

    public interface F3<T1, T2, T3, R> { R apply(T1 t1, T2 t2, T3 t3); }
    public interface F4<T1, T2, T3, T4, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4); }
    public interface F5<T1, T2, T3, T4, T5, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5); }
    public interface F6<T1, T2, T3, T4, T5, T6, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6); }
    public interface F7<T1, T2, T3, T4, T5, T6, T7, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7); }
    public interface F8<T1, T2, T3, T4, T5, T6, T7, T8, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8); }
    public interface F9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9); }
    public interface F10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10); }
    public interface F11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11); }
    public interface F12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, R> { R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12); }
}
