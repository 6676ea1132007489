// Stand-in for the core library's PlayerDataErasure: runs every registered eraser.
package za.co.weldedor.nerolandcore.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.server.MinecraftServer;

public final class PlayerDataErasure {
    private static final Logger LOGGER = LoggerFactory.getLogger("nerolandcore");
    private static final List<BiConsumer<MinecraftServer, UUID>> ERASERS = new CopyOnWriteArrayList<>();

    public static void register(BiConsumer<MinecraftServer, UUID> eraser) { ERASERS.add(eraser); }

    public static List<Throwable> erase(MinecraftServer server, UUID player) {
        List<Throwable> failures = new ArrayList<>();
        for (BiConsumer<MinecraftServer, UUID> eraser : ERASERS) {
            try {
                eraser.accept(server, player);
            } catch (Throwable failure) {
                LOGGER.error("Player data eraser failed for {}", player, failure);
                failures.add(failure);
            }
        }
        return failures;
    }
}
