// Stand-in for Minecraft's RegistryAccess: a level's registries, then data-driven ones.
package net.minecraft.core;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.BannerPattern;

public interface RegistryAccess {
    <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.identifier()));
    }

    @SuppressWarnings("unchecked")
    static RegistryAccess of(Registry<?>... own) {
        Map<ResourceKey<?>, Registry<?>> byKey = new HashMap<>();
        for (Registry<?> registry : own) byKey.put(registry.key(), registry);
        return new RegistryAccess() {
            @Override public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<?> found = byKey.get(key);
                // Banner patterns are the only registry available beyond those passed in. Any
                // other key gives empty, so lookupOrThrow throws; a Minecraft level holds every
                // data-driven registry.
                return Optional.ofNullable((Registry<T>) (found != null ? found : key.equals(Registries.BANNER_PATTERN) ? DataRegistries.BANNER_PATTERNS : null));
            }
        };
    }

    final class DataRegistries {
        static final Registry<BannerPattern> BANNER_PATTERNS = load(Registries.BANNER_PATTERN, BannerPattern.DIRECT_CODEC);

        private static <T> Registry<T> load(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
            Registry<T> registry = new Registry<>(key);
            String folder = key.identifier().getPath() + "/";
            new ResourceManager(List.of()).listResources(folder, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
                String path = file.getPath();
                try (Reader reader = resource.openAsReader()) {
                    Registry.register(registry, Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(folder.length(), path.length() - 5)),
                            codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return registry;
        }
    }
}
