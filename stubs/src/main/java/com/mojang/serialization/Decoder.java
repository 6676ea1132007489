// Stand-in for DataFixerUpper's Decoder: reads a value from a tree of the given ops.
package com.mojang.serialization;

public interface Decoder<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
