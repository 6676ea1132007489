// Stand-in for FML's FMLEnvironment: the running side and whether this is a production (non-development) game.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static Dist dist = Dist.DEDICATED_SERVER;
    private static boolean production = true;

    public static void setUp(Dist side, boolean isProduction) {
        dist = side;
        production = isProduction;
    }

    public static Dist getDist() { return dist; }

    public static boolean isProduction() { return production; }
}
