// Stand-in for the core library's SavedDataRecovery: loads a store, else its backup, else a fresh one.
package za.co.weldedor.nerolandcore.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.DimensionDataStorage;

public final class SavedDataRecovery {
    private static final Logger LOGGER = LoggerFactory.getLogger("nerolandcore");

    public static <S extends SavedData> S get(ServerLevel level, SavedDataType<S> type, Supplier<S> fresh, String name) {
        DimensionDataStorage storage = level.getDataStorage();
        synchronized (storage) {
            try {
                return storage.computeIfAbsent(type);
            } catch (RuntimeException failure) {
                LOGGER.error("Saved data {} failed to load", name, failure);
            }
            Path file = storage.dataFile(type.id());
            Path backup = backupFile(storage, type);
            S state = null;
            try {
                Files.move(file, file.resolveSibling(file.getFileName() + ".corrupt"), StandardCopyOption.REPLACE_EXISTING);
                if (Files.exists(backup)) {
                    state = DimensionDataStorage.readFile(type, backup);
                    LOGGER.warn("Saved data {} restored from its backup", name);
                }
            } catch (IOException | RuntimeException failure) {
                LOGGER.error("Backup of {} failed to load", name, failure);
            }
            if (state == null) {
                LOGGER.warn("Saved data {} starts fresh", name);
                state = fresh.get();
            }
            storage.set(type, state);
            return state;
        }
    }

    public static <S extends SavedData> void backupNow(ServerLevel level, SavedDataType<S> type, S state, String name) {
        Path backup = backupFile(level.getDataStorage(), type);
        if (backup != null) DimensionDataStorage.writeFile(type, state, backup);
    }

    private static Path backupFile(DimensionDataStorage storage, SavedDataType<?> type) { return storage.dataFile("backups/" + type.id()); }
}
