// Stand-in for Minecraft's ResourceManager: lists data/<ns>/<path>/** files from every class path entry (folder or jar, from java.class.path and the context class loader) and then the extra data packs, a later pack replacing an earlier one's file.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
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

    /** {@code dataPacks}: pack folders or zips (each holding data/), read after the class path. */
    public ResourceManager(List<Path> dataPacks) {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Path.of(entry).toAbsolutePath().normalize());
        }
        try {
            // Class path entries the loader serves but java.class.path does not name (a host's or test runner's loader).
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

    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (Path pack : packs) {
            if (Files.isDirectory(pack)) {
                collect(pack, pack.resolve("data"), path, filter, found);
            } else if (Files.isRegularFile(pack) && (pack.toString().endsWith(".jar") || pack.toString().endsWith(".zip"))) {
                try (FileSystem zip = FileSystems.newFileSystem(pack)) {
                    collect(pack, zip.getPath("data"), path, filter, found);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return new LinkedHashMap<>(found);
    }

    private static void collect(Path pack, Path data, String path, Predicate<Identifier> filter, Map<Identifier, Resource> found) {
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.toList()) {
                Path base = namespace.resolve(path);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String relative = namespace.relativize(file).toString().replace(File.separatorChar, '/');
                        Identifier id = Identifier.tryParse(namespace.getFileName().toString().replace("/", "") + ":" + relative);
                        if (id != null && filter.test(id)) found.put(id, new Resource(pack.toString(), Files.readAllBytes(file)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
