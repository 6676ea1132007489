// Stand-in for Minecraft's DimensionDataStorage: saved data cached per type id, read lazily from <dir>/<id>.json and written back as JSON through the type's codec when dirty; a file that fails to decode throws.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final Path dir;
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, SavedDataType<?>> types = new HashMap<>();

    /** {@code dir} null keeps everything in memory. */
    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    public synchronized <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            set(type, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T get(SavedDataType<T> type) {
        T data = (T) cache.get(type.id());
        if (data == null && dataFile(type.id()) != null && Files.exists(dataFile(type.id()))) {
            data = readFile(type, dataFile(type.id()));
            cache.put(type.id(), data);
            types.put(type.id(), type);
        }
        return data;
    }

    public synchronized <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type.id(), data);
        types.put(type.id(), type);
        data.setDirty();
    }

    /** Writes every dirty entry to its file and marks it clean. */
    public synchronized void saveAndJoin() {
        if (dir == null) return;
        cache.forEach((id, data) -> {
            if (!data.isDirty()) return;
            try {
                writeFile(types.get(id), data, dataFile(id));
                data.setDirty(false);
            } catch (RuntimeException e) {
                LOGGER.error("Could not save {}", id, e);
            }
        });
    }

    /** The JSON file for a name under this storage's directory, or null when nothing is kept on disk. */
    public Path dataFile(String name) {
        return dir == null ? null : dir.resolve(name + ".json");
    }

    public static <T extends SavedData> T readFile(SavedDataType<T> type, Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return type.codec().parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends SavedData> void writeFile(SavedDataType<T> type, SavedData data, Path file) {
        JsonElement json = type.codec().encodeStart(JsonOps.INSTANCE, (T) data).getOrThrow();
        try {
            Files.createDirectories(file.getParent());
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                GSON.toJson(json, writer);
            }
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
