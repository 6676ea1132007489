// Stand-in for the core library's MapMarker: a labelled, tinted map point.
package za.co.weldedor.nerolandcore.map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record MapMarker(String id, Identifier layer, ResourceKey<Level> dimension, BlockPos pos,
        MapLabel label, int argb, MapLabel detail) {
    public static Builder builder(String id, Identifier layer, ResourceKey<Level> dimension, BlockPos pos) {
        return new Builder(id, layer, dimension, pos);
    }

    public static final class Builder {
        private final String id;
        private final Identifier layer;
        private final ResourceKey<Level> dimension;
        private final BlockPos pos;
        private MapLabel label;
        private MapLabel detail;
        private int argb = 0xFFFFFFFF;

        private Builder(String id, Identifier layer, ResourceKey<Level> dimension, BlockPos pos) {
            this.id = id;
            this.layer = layer;
            this.dimension = dimension;
            this.pos = pos;
        }

        public Builder label(MapLabel label) { this.label = label; return this; }

        public Builder argb(int argb) { this.argb = argb; return this; }

        public Builder detail(MapLabel detail) { this.detail = detail; return this; }

        public MapMarker build() { return new MapMarker(id, layer, dimension, pos, label, argb, detail); }
    }
}
