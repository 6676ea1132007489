// Stand-in for DataFixerUpper's JsonOps: DynamicOps over gson's JsonElement tree.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.List;
import java.util.function.Supplier;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override public JsonElement emptyMap() { return new JsonObject(); }

    @Override public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    @Override public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    @Override public JsonElement createString(String value) { return new JsonPrimitive(value); }

    @Override
    public JsonElement createList(List<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        // DataFixerUpper's JsonOps also reads a JSON boolean as 1 or 0 here; this stub gives an
        // error.
        return read(input instanceof JsonPrimitive p && p.isNumber(), input::getAsNumber, "a number", input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        return read(input instanceof JsonPrimitive p && p.isBoolean(), input::getAsBoolean, "a boolean", input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return read(input instanceof JsonPrimitive p && p.isString(), input::getAsString, "a string", input);
    }

    @Override
    public DataResult<List<JsonElement>> getList(JsonElement input) {
        return read(input instanceof JsonArray, () -> input.getAsJsonArray().asList(), "a json array", input);
    }

    private static <R> DataResult<R> read(boolean valid, Supplier<R> value, String expected, JsonElement input) {
        return valid ? DataResult.success(value.get()) : DataResult.error(() -> "Not " + expected + ": " + input);
    }

    // A JSON null counts as absent, so an optional field may be written as null.
    @Override
    public DataResult<MapLike<JsonElement>> getMap(JsonElement input) {
        if (!(input instanceof JsonObject object)) {
            return DataResult.error(() -> "Not a JSON object: " + input);
        }
        return DataResult.success(key -> object.get(key) instanceof JsonNull ? null : object.get(key));
    }

    // Adds in place: map codecs always write into a fresh emptyMap().
    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, String key, JsonElement value) {
        // DataFixerUpper's JsonOps copies the map first; this stub changes the one passed in.
        map.getAsJsonObject().add(key, value);
        return DataResult.success(map);
    }
}
