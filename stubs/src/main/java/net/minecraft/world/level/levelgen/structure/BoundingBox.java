// Stand-in for Minecraft's BoundingBox: an inclusive block box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

/**
 * Inverted bounds are kept as given here, while Minecraft's BoundingBox swaps them into min and
 * max order.
 */
public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public boolean isInside(BlockPos pos) {
        return pos.getX() >= minX && pos.getX() <= maxX && pos.getY() >= minY && pos.getY() <= maxY
                && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    public BlockPos getCenter() {
        return new BlockPos(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
    }

    public static BoundingBox encapsulating(Iterable<BoundingBox> boxes) {
        BoundingBox out = null;
        for (BoundingBox b : boxes) {
            out = out == null ? b : new BoundingBox(Math.min(out.minX, b.minX), Math.min(out.minY, b.minY), Math.min(out.minZ, b.minZ),
                    Math.max(out.maxX, b.maxX), Math.max(out.maxY, b.maxY), Math.max(out.maxZ, b.maxZ));
        }
        // An empty iterable gives null here, while Minecraft's box-merging method answers an empty
        // Optional.
        return out;
    }
}
