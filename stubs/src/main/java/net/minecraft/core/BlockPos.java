// Stand-in for Minecraft's BlockPos: an immutable block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    // Saved as [x, y, z].
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().comapFlatMap(
            xyz -> xyz.size() == 3 ? DataResult.success(new BlockPos(xyz.get(0), xyz.get(1), xyz.get(2)))
                    : DataResult.error(() -> "Block position needs 3 coordinates, got " + xyz.size()),
            pos -> List.of(pos.x, pos.y, pos.z));

    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

    public BlockPos above() { return above(1); }

    public BlockPos above(int n) { return offset(0, n, 0); }

    public BlockPos below() { return offset(0, -1, 0); }

    public BlockPos relative(Direction direction) { return relative(direction, 1); }

    public BlockPos relative(Direction direction, int n) {
        return offset(direction.getStepX() * n, direction.getStepY() * n, direction.getStepZ() * n);
    }

    public BlockPos immutable() { return this; }

    // Packed as the game packs it: x and z in 26 bits each, y in 12.
    public long asLong() { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL; }

    public double distSqr(BlockPos other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // x fastest, then y, then z.
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        // Each position here is a new immutable object in an eagerly built list; Minecraft yields
        // one reused mutable position, so its callers must call immutable() to keep one.
        List<BlockPos> out = new ArrayList<>();
        for (int k = Math.min(a.z, b.z); k <= Math.max(a.z, b.z); k++)
            for (int j = Math.min(a.y, b.y); j <= Math.max(a.y, b.y); j++)
                for (int i = Math.min(a.x, b.x); i <= Math.max(a.x, b.x); i++) out.add(new BlockPos(i, j, k));
        return out;
    }

    // Legs of 1, 1, 2, 2, 3, 3, ... steps turning first, second, -first, -second.
    public static Iterable<BlockPos> spiralAround(BlockPos center, int radius, Direction first, Direction second) {
        List<BlockPos> out = new ArrayList<>();
        int side = 2 * radius + 1;
        Direction[] turns = {first, second, first, second};
        BlockPos cursor = center;
        out.add(cursor);
        for (int leg = 0; out.size() < side * side; leg++) {
            int sign = leg % 4 < 2 ? 1 : -1;
            Direction step = turns[leg % 4];
            for (int i = 0; i <= leg / 2 && out.size() < side * side; i++) {
                cursor = cursor.relative(step, sign);
                out.add(cursor);
            }
        }
        return out;
    }

    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
