// Stand-in for the core library's MapLayerSink: where a provider sends areas and markers, with a per-layer cap.
package za.co.weldedor.nerolandcore.map;

import net.minecraft.resources.Identifier;

public interface MapLayerSink {
    boolean isFull(Identifier layer);

    void area(MapArea area);

    void marker(MapMarker marker);
}
