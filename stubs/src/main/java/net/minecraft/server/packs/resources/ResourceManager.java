// Stand-in for Minecraft's ResourceManager: lists data/ files of the class path, then of extra data packs.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final List<Path> packs;

    // dataPacks: folders or zips holding data/.
    public ResourceManager(List<Path> dataPacks) {
        // Every class path entry and every extra pack becomes a pack here, in that order, with no
        // pack metadata or selection as in Minecraft's pack repository.
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Path.of(entry).toAbsolutePath().normalize());
        }
        try {
            // Entries a host's or test runner's loader serves beyond java.class.path.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            var found = (loader != null ? loader : ResourceManager.class.getClassLoader()).getResources("data");
            while (found.hasMoreElements()) {
                String url = found.nextElement().toString();
                if (url.startsWith("file:")) roots.add(Path.of(URI.create(url)).getParent().normalize());
                else if (url.startsWith("jar:file:")) roots.add(Path.of(URI.create(url.substring(4, url.indexOf("!/")))).normalize());
            }
        } catch (IOException | IllegalArgumentException e) {
            // entries not on the file system cannot be walked
        }
        dataPacks.forEach(pack -> roots.add(pack.toAbsolutePath().normalize()));
        this.packs = List.copyOf(roots);
    }

    // Each file from the last pack that has it.
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new LinkedHashMap<>();
        listResourceStacks(path, filter).forEach((id, stack) -> found.put(id, stack.getLast()));
        return found;
    }

    // Each file from every pack that has it, in pack order.
    public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
        Map<Identifier, List<Resource>> found = new TreeMap<>();
        for (Path pack : packs) {
            if (Files.isDirectory(pack)) {
                collect(pack.resolve("data"), path, filter, found);
            } else if (pack.toString().matches(".*\\.(jar|zip)") && Files.isRegularFile(pack)) {
                try (FileSystem zip = FileSystems.newFileSystem(pack)) {
                    collect(zip.getPath("data"), path, filter, found);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return found;
    }

    private static void collect(Path data, String path, Predicate<Identifier> filter, Map<Identifier, List<Resource>> found) {
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.toList()) {
                Path base = namespace.resolve(path);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String relative = namespace.relativize(file).toString().replace(File.separatorChar, '/');
                        Identifier id = Identifier.tryParse(namespace.getFileName().toString().replace("/", "") + ":" + relative);
                        // Files ending in .mcmeta are listed like any other file here, while
                        // Minecraft treats them as metadata for the file beside them and leaves
                        // them out of the listing.
                        if (id != null && filter.test(id)) found.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(Files.readAllBytes(file)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
