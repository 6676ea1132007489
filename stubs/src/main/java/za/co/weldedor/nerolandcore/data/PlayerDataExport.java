// Stand-in for the core library's PlayerDataExport: every mod's export in one JSON object.
package za.co.weldedor.nerolandcore.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.server.MinecraftServer;

public final class PlayerDataExport {
    private static final Map<String, BiFunction<MinecraftServer, UUID, ? extends JsonElement>> EXPORTERS = new ConcurrentHashMap<>();

    public static void register(String modId, BiFunction<MinecraftServer, UUID, ? extends JsonElement> exporter) { EXPORTERS.put(modId, exporter); }

    // {"player": uuid, "<modId>": section, ...}; a failing exporter's section holds its error.
    public static JsonObject export(MinecraftServer server, UUID player) {
        JsonObject out = new JsonObject();
        out.addProperty("player", player.toString());
        EXPORTERS.keySet().stream().sorted().forEach(modId -> {
            try {
                out.add(modId, EXPORTERS.get(modId).apply(server, player));
            } catch (RuntimeException failure) {
                JsonObject error = new JsonObject();
                error.addProperty("error", String.valueOf(failure));
                out.add(modId, error);
            }
        });
        return out;
    }
}
