// Stand-in for the core library's MapViewer: who looks at the map, and their reach.
package za.co.weldedor.nerolandcore.map;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public record MapViewer(MinecraftServer server, UUID id, boolean online, Optional<ResourceKey<Level>> dimension,
        Optional<BlockPos> position) {
    public static MapViewer offline(MinecraftServer server, UUID id) { return new MapViewer(server, id, false, Optional.empty(), Optional.empty()); }

    public boolean within(ResourceKey<Level> dim, MapBounds box, int radius) {
        return position.isPresent() && within(dim, box.nearestX(position.get().getX()), box.nearestZ(position.get().getZ()), radius);
    }

    public boolean within(ResourceKey<Level> dim, int x, int z, int radius) {
        if (!online || position.isEmpty() || !dimension.map(dim::equals).orElse(false)) return false;
        long dx = (long) x - position.get().getX();
        long dz = (long) z - position.get().getZ();
        return dx * dx + dz * dz <= (long) radius * radius;
    }
}
