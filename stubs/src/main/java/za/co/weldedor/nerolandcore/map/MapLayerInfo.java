// Stand-in for the core library's MapLayerInfo: a map layer's description.
package za.co.weldedor.nerolandcore.map;

import net.minecraft.resources.Identifier;

public record MapLayerInfo(Identifier id, String translationKey, Identifier icon, MapScope scope, int proximityRadius) {
    public static final int DEFAULT_PROXIMITY_RADIUS = 64;

    public static MapLayerInfo proximityBuilt(Identifier id, String translationKey, Identifier icon) {
        return new MapLayerInfo(id, translationKey, icon, MapScope.PROXIMITY, DEFAULT_PROXIMITY_RADIUS);
    }

    public static MapLayerInfo of(Identifier id, String translationKey, Identifier icon, MapScope scope) {
        return new MapLayerInfo(id, translationKey, icon, scope, 0);
    }

    public MapLayerInfo withProximityRadius(int radius) { return new MapLayerInfo(id, translationKey, icon, scope, radius); }
}
