// Stand-in for Minecraft's DimensionDataStorage: saved data per type id, kept in <dir>/<id>.json through the type's codec.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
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

    // A null dir keeps everything in memory.
    public DimensionDataStorage(Path dir) { this.dir = dir; }

    public synchronized <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) set(type, data = type.constructor().get());
        return data;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T get(SavedDataType<T> type) {
        T data = (T) cache.get(type.id());
        Path file = dataFile(type.id());
        // A file that fails to read or decode throws out of get here; Minecraft logs the error and
        // treats the data as absent.
        if (data == null && file != null && Files.exists(file)) {
            data = readFile(type, file);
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

    /**
     * Data lives in <id>.json as JSON here, where Minecraft writes NBT .dat files.
     */
    public Path dataFile(String name) { return dir == null ? null : dir.resolve(name + ".json"); }

    public static <T extends SavedData> T readFile(SavedDataType<T> type, Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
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
            Path temp = Files.writeString(file.resolveSibling(file.getFileName() + ".tmp"), GSON.toJson(json));
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
