// Stand-in for Minecraft's Biomes: the vanilla biomes a level reports (one per dimension here), registered by id with their base temperatures.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class Biomes {
    private static final Registry<Biome> REGISTRY = new Registry<>(Registries.BIOME);
    public static final ResourceKey<Biome> PLAINS = register("plains", 0.8F);
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes", 2.0F);
    public static final ResourceKey<Biome> THE_END = register("the_end", 0.5F);

    private Biomes() {}

    /** The biome every column of that dimension has. */
    public static Holder<Biome> of(ResourceKey<Level> dimension) {
        ResourceKey<Biome> key = switch (dimension.identifier().getPath()) {
            case "the_nether" -> NETHER_WASTES;
            case "the_end" -> THE_END;
            default -> PLAINS;
        };
        return REGISTRY.get(key.identifier()).orElseThrow();
    }

    private static ResourceKey<Biome> register(String name, float temperature) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
        Registry.register(REGISTRY, key, new Biome(temperature));
        return key;
    }
}
