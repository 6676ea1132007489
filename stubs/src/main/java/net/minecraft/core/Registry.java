// Stand-in for Minecraft's Registry: ids and values both ways, holders, and tags read from data/<ns>/tags/<registry>/ on the class path.
package net.minecraft.core;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private Map<Identifier, Set<String>> tags;

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        Holder.Reference<V> holder = new Holder.Reference<>(registry, ResourceKey.create(registry.key, id), value);
        if (registry.byId.putIfAbsent(id, holder) != null) throw new IllegalStateException("Duplicate registration " + id);
        registry.byValue.put(value, holder);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }

    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    // A tag's registered members, or empty when no data file defines the tag.
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        if (!tags().containsKey(tag.location())) return Optional.empty();
        List<Holder<T>> members = new ArrayList<>();
        for (Identifier id : resolve(tag.location(), new HashSet<>())) {
            if (byId.containsKey(id)) members.add(byId.get(id));
        }
        return Optional.of(new HolderSet.Named<>(tag, members));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public Set<Identifier> keySet() { return byId.keySet(); }

    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).iterator(); }

    boolean isInTag(TagKey<T> tag, Identifier id) { return resolve(tag.location(), new HashSet<>()).contains(id); }

    Stream<TagKey<T>> tagsOf(Identifier id) {
        return tags().keySet().stream().filter(tag -> resolve(tag, new HashSet<>()).contains(id)).map(tag -> TagKey.create(key, tag));
    }

    // Members of a tag with nested "#tag" entries expanded.
    private Set<Identifier> resolve(Identifier tag, Set<Identifier> seen) {
        Set<Identifier> out = new HashSet<>();
        if (!seen.add(tag)) return out;
        for (String entry : tags().getOrDefault(tag, Set.of())) {
            if (entry.startsWith("#")) out.addAll(resolve(Identifier.parse(entry.substring(1)), seen));
            else out.add(Identifier.parse(entry));
        }
        return out;
    }

    // Raw entries ("ns:path" or "#ns:path") of this registry's tag files, read once from every class-path root.
    private synchronized Map<Identifier, Set<String>> tags() {
        if (tags != null) return tags;
        Map<Identifier, Set<String>> found = new HashMap<>();
        String folder = "tags/" + key.identifier().getPath() + "/";
        try {
            for (URL root : Collections.list(Registry.class.getClassLoader().getResources("data"))) {
                Path data = path(root.toURI());
                if (data == null) continue;
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                                String rel = dir.relativize(file).toString().replace('\\', '/');
                                Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), rel.substring(0, rel.length() - 5));
                                found.computeIfAbsent(id, k -> new HashSet<>()).addAll(read(file));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read tags of " + key.identifier(), e);
        }
        return tags = found;
    }

    private static Path path(URI uri) throws IOException {
        if (uri.getScheme().equals("file")) return Path.of(uri);
        if (!uri.getScheme().equals("jar")) return null;
        try {
            FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException ignored) {
            // Opened by an earlier registry.
        }
        return Path.of(uri);
    }

    private static List<String> read(Path file) {
        List<String> out = new ArrayList<>();
        try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
            for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                boolean nested = id.startsWith("#");
                out.add((nested ? "#" : "") + Identifier.parse(nested ? id.substring(1) : id));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
