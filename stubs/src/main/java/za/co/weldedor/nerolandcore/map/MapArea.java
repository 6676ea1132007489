// Stand-in for the core library's MapArea: a shaded region a layer sends to the map (rectangles only here).
package za.co.weldedor.nerolandcore.map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public sealed interface MapArea {
    String id();

    Identifier layer();

    ResourceKey<Level> dimension();

    MapAreaStyle style();

    record Rect(String id, Identifier layer, ResourceKey<Level> dimension, MapAreaStyle style,
            int minX, int minZ, int maxX, int maxZ) implements MapArea {}
}
