// Stand-in for the core library's MapArea: a shaded map region (rectangles only).
package za.co.weldedor.nerolandcore.map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public sealed interface MapArea {
    String id();

    record Rect(String id, Identifier layer, ResourceKey<Level> dimension, MapAreaStyle style,
            int minX, int minZ, int maxX, int maxZ) implements MapArea {}
}
