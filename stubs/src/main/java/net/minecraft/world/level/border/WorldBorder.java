// Stand-in for Minecraft's WorldBorder: vanilla's default border around 0, 0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * The bounds are fixed here; Minecraft's border can be moved and resized.
     */
    private static final double HALF_SIZE = 29_999_984;

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() + 1 > -HALF_SIZE && pos.getX() < HALF_SIZE && pos.getZ() + 1 > -HALF_SIZE && pos.getZ() < HALF_SIZE;
    }
}
