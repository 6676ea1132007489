// Stand-in for Forge's FMLEnvironment: the physical side and whether this is a production run, as the host set them up.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
    public static boolean production = true;
}
