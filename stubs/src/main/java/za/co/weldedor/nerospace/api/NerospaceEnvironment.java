// Stand-in for Nerospace's NerospaceEnvironment: the air at a position.
package za.co.weldedor.nerospace.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class NerospaceEnvironment {
    public static EnvironmentSnapshot at(ServerLevel level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) return EnvironmentSnapshot.UNLOADED;
        return NerospacePlanets.byDimension(level.dimension())
                .map(p -> new EnvironmentSnapshot(true, p.atmosphere(), p.oxygen()))
                .orElseGet(() -> new EnvironmentSnapshot(true, EnvironmentSnapshot.Atmosphere.BREATHABLE, 100));
    }
}
