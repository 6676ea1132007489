// Stand-in for Minecraft's StringRepresentable: enums with a serialized name and codec.
package net.minecraft.util;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        Map<String, E> byName = Arrays.stream(values.get())
                .collect(Collectors.toMap(StringRepresentable::getSerializedName, Function.identity()));
        // Decodes names only; Minecraft's enum codec also uses ordinals in compressed formats.
        return Codec.STRING.comapFlatMap(name -> {
            E value = byName.get(name);
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name: " + name);
        }, StringRepresentable::getSerializedName);
    }
}
