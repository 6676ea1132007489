// Stand-in for the core library's SavedDataCompat: a SavedDataType from an Identifier.
package za.co.weldedor.nerolandcore.data;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class SavedDataCompat {
    public static <S extends SavedData> SavedDataType<S> type(Identifier id, Supplier<S> fresh, Codec<S> codec) {
        return new SavedDataType<>(id.getNamespace() + "/" + id.getPath(), fresh, codec);
    }
}
