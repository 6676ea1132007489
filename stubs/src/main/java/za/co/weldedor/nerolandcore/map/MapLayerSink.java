// Stand-in for the core library's MapLayerSink: takes a provider's areas and markers.
package za.co.weldedor.nerolandcore.map;

import net.minecraft.resources.Identifier;

public interface MapLayerSink {
    boolean isFull(Identifier layer);

    void area(MapArea area);

    void marker(MapMarker marker);
}
