// Stand-in for Minecraft's ValueInput: named values read back from a JSON object, with defaults for what is missing or malformed.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

public final class ValueInput {
    private final JsonObject json;

    public ValueInput(JsonObject json) { this.json = json; }

    public int getIntOr(String key, int fallback) {
        JsonElement value = json.get(key);
        try {
            return value == null ? fallback : value.getAsInt();
        } catch (RuntimeException malformed) {
            return fallback;
        }
    }

    public long getLongOr(String key, long fallback) {
        JsonElement value = json.get(key);
        try {
            return value == null ? fallback : value.getAsLong();
        } catch (RuntimeException malformed) {
            return fallback;
        }
    }

    public String getStringOr(String key, String fallback) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement value = json.get(key);
        return value == null ? Optional.empty() : codec.parse(JsonOps.INSTANCE, value).result();
    }
}
