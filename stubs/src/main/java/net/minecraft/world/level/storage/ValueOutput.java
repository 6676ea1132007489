// Stand-in for Minecraft's ValueOutput: named values written into a JSON object.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

public final class ValueOutput {
    private final JsonObject json = new JsonObject();

    public JsonObject json() { return json; }

    public void putInt(String key, int value) { json.addProperty(key, value); }

    public void putLong(String key, long value) { json.addProperty(key, value); }

    public void putString(String key, String value) { json.addProperty(key, value); }

    public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(JsonOps.INSTANCE, value).result().ifPresent(encoded -> json.add(key, encoded));
    }
}
