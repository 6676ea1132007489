// Stand-in for Minecraft's Registry: ids, values, holders, and tags from data files.
package net.minecraft.core;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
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
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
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

    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        if (!tags().containsKey(tag.location())) return Optional.empty();
        List<Holder<T>> members = new ArrayList<>();
        // Tag entries naming ids the registry lacks are silently dropped; Minecraft's tag loader
        // fails on a missing required entry.
        for (Identifier id : resolve(tag.location(), new HashSet<>())) if (byId.containsKey(id)) members.add(byId.get(id));
        return Optional.of(new HolderSet.Named<>(members));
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

    // Nested "#tag" entries expanded.
    private Set<Identifier> resolve(Identifier tag, Set<Identifier> seen) {
        Set<Identifier> out = new HashSet<>();
        if (!seen.add(tag)) return out;
        for (String entry : tags().getOrDefault(tag, Set.of())) {
            if (entry.startsWith("#")) out.addAll(resolve(Identifier.parse(entry.substring(1)), seen));
            else out.add(Identifier.parse(entry));
        }
        return out;
    }

    // Entries ("ns:path" or "#ns:path") of every pack's files of each tag, read once.
    private synchronized Map<Identifier, Set<String>> tags() {
        // Tags are read once and kept for the registry's whole life; Minecraft binds tags again on
        // every data reload.
        if (tags != null) return tags;
        String folder = "tags/" + key.identifier().getPath() + "/";
        Map<Identifier, Set<String>> found = new HashMap<>();
        new ResourceManager(List.of()).listResourceStacks(folder, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath();
            Set<String> entries = found.computeIfAbsent(Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(folder.length(), path.length() - 5)), k -> new HashSet<>());
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    // Entries from every pack are merged, and the "replace" and "required" fields
                    // are ignored; in Minecraft, "replace" discards the entries of lower packs.
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        boolean nested = id.startsWith("#");
                        entries.add((nested ? "#" : "") + Identifier.parse(nested ? id.substring(1) : id));
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        return tags = found;
    }
}
