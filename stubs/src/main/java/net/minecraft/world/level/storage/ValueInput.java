// Stand-in for Minecraft's ValueInput: named values read back from a JSON object, with defaults.
package net.minecraft.world.level.storage;

import java.util.Optional;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

public final class ValueInput {
    private final JsonObject json;

    public ValueInput(JsonObject json) { this.json = json; }

    /**
     * Gson parses numeric text such as "5" to 5 here, while Minecraft gives the fallback for any
     * entry that is not a number.
     */
    private <T> T get(String key, T fallback, Function<JsonElement, T> read) {
        JsonElement value = json.get(key);
        try {
            return value == null ? fallback : read.apply(value);
        } catch (RuntimeException malformed) {
            return fallback;
        }
    }

    public int getIntOr(String key, int fallback) { return get(key, fallback, JsonElement::getAsInt); }

    public long getLongOr(String key, long fallback) { return get(key, fallback, JsonElement::getAsLong); }

    public String getStringOr(String key, String fallback) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement value = json.get(key);
        return value == null ? Optional.empty() : codec.parse(JsonOps.INSTANCE, value).result();
    }
}
