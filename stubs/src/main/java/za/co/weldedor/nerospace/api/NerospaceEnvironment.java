// Stand-in for Nerospace's NerospaceEnvironment: samples the air at a position from its dimension's planet.
package za.co.weldedor.nerospace.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class NerospaceEnvironment {
    private NerospaceEnvironment() {}

    public static EnvironmentSnapshot at(ServerLevel level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) return EnvironmentSnapshot.UNLOADED;
        return NerospacePlanets.byDimension(level.dimension())
                .map(p -> new EnvironmentSnapshot(true, p.atmosphere(), p.oxygen()))
                .orElseGet(() -> new EnvironmentSnapshot(true, EnvironmentSnapshot.Atmosphere.BREATHABLE, 100));
    }
}
