// Stand-in for DataFixerUpper's DynamicOps: the tree operations the codecs below need.
package com.mojang.serialization;

import java.util.List;

public interface DynamicOps<T> {
    T emptyMap();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(List<T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<MapLike<T>> getMap(T input);

    DataResult<T> mergeToMap(T map, String key, T value);
}
