// Stand-in for Minecraft's RegistryAccess: the registries a level sees by key: its own (structures), then the data-driven ones read from data/<ns>/<registry>/*.json on the class path.
package net.minecraft.core;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BannerPattern;

public interface RegistryAccess {
    <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.identifier()));
    }

    /** The given registries, then the shared data-driven ones. */
    static RegistryAccess of(Registry<?>... own) {
        Map<ResourceKey<?>, Registry<?>> byKey = new HashMap<>();
        for (Registry<?> registry : own) byKey.put(registry.key(), registry);
        return new RegistryAccess() {
            @Override @SuppressWarnings("unchecked")
            public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<?> found = byKey.get(key);
                return Optional.ofNullable((Registry<T>) (found != null ? found : DataRegistries.get(key)));
            }
        };
    }

    /** Registries filled from data files, read once. */
    final class DataRegistries {
        private static final Map<ResourceKey<?>, Codec<?>> CODECS = Map.of(Registries.BANNER_PATTERN, BannerPattern.DIRECT_CODEC);
        private static final Map<ResourceKey<?>, Registry<?>> LOADED = new HashMap<>();

        private DataRegistries() {}

        @SuppressWarnings({"unchecked", "rawtypes"})
        static synchronized Registry<?> get(ResourceKey<?> key) {
            Codec<?> codec = CODECS.get(key);
            if (codec == null) return null;
            return LOADED.computeIfAbsent(key, k -> load((ResourceKey) k, (Codec) codec));
        }

        private static <T> Registry<T> load(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
            Registry<T> registry = new Registry<>(key);
            String folder = key.identifier().getPath() + "/";
            try {
                for (URL root : Collections.list(RegistryAccess.class.getClassLoader().getResources("data"))) {
                    Path data = path(root.toURI());
                    if (data == null) continue;
                    List<Path> namespaces;
                    try (Stream<Path> listed = Files.list(data)) { namespaces = listed.toList(); }
                    for (Path ns : namespaces) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        List<Path> files;
                        try (Stream<Path> walked = Files.walk(dir)) { files = walked.filter(f -> f.toString().endsWith(".json")).sorted().toList(); }
                        for (Path file : files) {
                            String rel = dir.relativize(file).toString().replace('\\', '/');
                            Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), rel.substring(0, rel.length() - 5));
                            try (Reader reader = Files.newBufferedReader(file)) {
                                T value = codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow();
                                if (!registry.containsKey(id)) Registry.register(registry, id, value);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            return registry;
        }

        private static Path path(URI uri) throws IOException {
            if (uri.getScheme().equals("file")) return Path.of(uri);
            if (!uri.getScheme().equals("jar")) return null;
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // Opened before.
            }
            return Path.of(uri);
        }
    }
}
