// Stand-in for DataFixerUpper's MapLike: read access to one map value by key (null when absent).
package com.mojang.serialization;

public interface MapLike<T> {
    T get(String key);
}
