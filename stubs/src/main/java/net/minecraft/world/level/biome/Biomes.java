// Stand-in for Minecraft's Biomes: one vanilla biome per dimension.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class Biomes {
    private static final Registry<Biome> REGISTRY = new Registry<>(Registries.BIOME);

    static {
        register("plains", 0.8F);
        register("nether_wastes", 2.0F);
        register("the_end", 0.5F);
    }

    /**
     * Minecraft's Biomes only names biome keys and has no such lookup.
     */
    public static Holder<Biome> of(ResourceKey<Level> dimension) {
        String name = switch (dimension.identifier().getPath()) {
            case "the_nether" -> "nether_wastes";
            case "the_end" -> "the_end";
            default -> "plains";
        };
        return REGISTRY.get(Identifier.withDefaultNamespace(name)).orElseThrow();
    }

    private static void register(String name, float temperature) { Registry.register(REGISTRY, Identifier.withDefaultNamespace(name), new Biome(temperature)); }
}
