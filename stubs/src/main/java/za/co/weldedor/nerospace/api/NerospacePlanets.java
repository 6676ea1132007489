// Stand-in for Nerospace's NerospacePlanets: the planet of each dimension, with its air.
package za.co.weldedor.nerospace.api;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class NerospacePlanets {
    public record Planet(ResourceKey<Level> dimension, EnvironmentSnapshot.Atmosphere atmosphere, int oxygen) {}

    private static final Map<ResourceKey<Level>, Planet> PLANETS = new ConcurrentHashMap<>();

    public static Planet register(ResourceKey<Level> dimension, EnvironmentSnapshot.Atmosphere atmosphere, int oxygen) {
        Planet planet = new Planet(dimension, atmosphere, Math.clamp(oxygen, 0, 100));
        PLANETS.put(dimension, planet);
        return planet;
    }

    public static Optional<Planet> byDimension(ResourceKey<Level> dimension) { return Optional.ofNullable(PLANETS.get(dimension)); }
}
