// Stand-in for Minecraft's UUIDUtil: the UUID codec (four ints).
package net.minecraft.core;

import java.util.List;
import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class UUIDUtil {
    /**
     * Encodes a list of four ints, while the game's codec uses an int stream instead.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(UUIDUtil::read, UUIDUtil::write);

    private static DataResult<UUID> read(List<Integer> ints) {
        if (ints.size() != 4) return DataResult.error(() -> "Input is not a list of 4 elements: " + ints);
        return DataResult.success(new UUID((long) ints.get(0) << 32 | ints.get(1) & 0xFFFFFFFFL,
                (long) ints.get(2) << 32 | ints.get(3) & 0xFFFFFFFFL));
    }

    private static List<Integer> write(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return List.of((int) (most >> 32), (int) most, (int) (least >> 32), (int) least);
    }
}
