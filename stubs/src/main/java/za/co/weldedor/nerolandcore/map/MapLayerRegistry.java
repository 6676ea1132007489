// Stand-in for the core library's MapLayerRegistry: providers, queried into a capped sink.
package za.co.weldedor.nerolandcore.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class MapLayerRegistry {
    private static final Map<String, MapLayerProvider> PROVIDERS = new LinkedHashMap<>();

    public static synchronized void register(MapLayerProvider provider) { PROVIDERS.put(provider.modId(), provider); }

    public static synchronized List<MapLayerProvider> providers() { return List.copyOf(PROVIDERS.values()); }

    public static Collector query(MapViewer viewer, ResourceKey<Level> dimension, MapBounds bounds, int markersPerLayer) {
        Collector sink = new Collector(markersPerLayer);
        for (MapLayerProvider provider : providers()) provider.query(viewer, dimension, bounds, sink);
        return sink;
    }

    public static final class Collector implements MapLayerSink {
        private final int cap;
        private final Map<Identifier, Integer> counts = new HashMap<>();
        private final List<MapArea> areas = new ArrayList<>();
        private final List<MapMarker> markers = new ArrayList<>();

        public Collector(int markersPerLayer) { this.cap = markersPerLayer; }

        @Override public boolean isFull(Identifier layer) { return counts.getOrDefault(layer, 0) >= cap; }

        @Override public void area(MapArea area) { areas.add(area); }

        @Override public void marker(MapMarker marker) {
            if (isFull(marker.layer())) return;
            counts.merge(marker.layer(), 1, Integer::sum);
            markers.add(marker);
        }

        public List<MapArea> areas() { return areas; }

        public List<MapMarker> markers() { return markers; }
    }
}
