// Stand-in for Mojang's codecs (DataFixerUpper): com.mojang.serialization.JsonOps, the codec format over Gson JSON trees.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.math.BigDecimal;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement createNumeric(Number number) {
        return new JsonPrimitive(number);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive primitive) {
            if (primitive.isNumber()) {
                return DataResult.success(primitive.getAsNumber());
            }
            if (primitive.isBoolean()) {
                return DataResult.success(primitive.getAsBoolean() ? 1 : 0);
            }
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive primitive) {
            if (primitive.isBoolean()) {
                return DataResult.success(primitive.getAsBoolean());
            }
            if (primitive.isNumber()) {
                return DataResult.success(primitive.getAsNumber().byteValue() != 0);
            }
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive primitive && (primitive.isString() || primitive.isNumber())
                ? DataResult.success(primitive.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public JsonElement createList(Stream<JsonElement> input) {
        JsonArray array = new JsonArray();
        input.forEach(array::add);
        return array;
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        // Array elements pass through unchanged here, JsonNull included; DFU's JsonOps streams a
        // JsonNull element as null.
        return input instanceof JsonArray array
                ? DataResult.success(StreamSupport.stream(array.spliterator(), false).map(element -> element == null ? JsonNull.INSTANCE : element))
                : DataResult.error(() -> "Not a json array: " + input);
    }

    @Override
    public JsonElement createMap(Map<JsonElement, JsonElement> map) {
        JsonObject object = new JsonObject();
        map.forEach((key, value) -> object.add(key.getAsString(), value));
        return object;
    }

    @Override
    public DataResult<MapLike<JsonElement>> getMap(JsonElement input) {
        if (!(input instanceof JsonObject object)) {
            return DataResult.error(() -> "Not a JSON object: " + input);
        }
        return DataResult.success(new MapLike<>() {
            public JsonElement get(JsonElement key) {
                return object.get(key.getAsString());
            }

            // A key holding JSON null gives JsonNull here, so a field codec parses it and usually
            // fails; DFU's JsonOps returns null for it, which field codecs treat as a missing key.
            public JsonElement get(String key) {
                return object.get(key);
            }

            public Stream<Pair<JsonElement, JsonElement>> entries() {
                return object.entrySet().stream().map(entry -> Pair.of(new JsonPrimitive(entry.getKey()), entry.getValue()));
            }

            @Override
            public String toString() {
                return "MapLike[" + object + "]";
            }
        });
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, Map<JsonElement, JsonElement> values) {
        if (!(map instanceof JsonObject) && map != empty()) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        }
        JsonObject out = new JsonObject();
        if (map instanceof JsonObject object) {
            object.entrySet().forEach(entry -> out.add(entry.getKey(), entry.getValue()));
        }
        values.forEach((key, value) -> out.add(key.getAsString(), value));
        return DataResult.success(out);
    }

    @Override
    public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement value) {
        if (!(list instanceof JsonArray) && list != empty()) {
            return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        }
        JsonArray out = new JsonArray();
        if (list instanceof JsonArray array) {
            out.addAll(array);
        }
        out.add(value);
        return DataResult.success(out);
    }

    @Override
    public JsonElement remove(JsonElement input, String key) {
        if (input instanceof JsonObject object) {
            JsonObject out = object.deepCopy();
            out.remove(key);
            return out;
        }
        return input;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (input instanceof JsonPrimitive primitive) {
            if (primitive.isBoolean()) {
                return outOps.createBoolean(primitive.getAsBoolean());
            }
            if (primitive.isNumber()) {
                BigDecimal value = primitive.getAsBigDecimal();
                try {
                    long whole = value.longValueExact();
                    if ((byte) whole == whole) {
                        return outOps.createByte((byte) whole);
                    }
                    if ((short) whole == whole) {
                        return outOps.createShort((short) whole);
                    }
                    if ((int) whole == whole) {
                        return outOps.createInt((int) whole);
                    }
                    return outOps.createLong(whole);
                } catch (ArithmeticException e) {
                    double real = value.doubleValue();
                    return (float) real == real ? outOps.createFloat((float) real) : outOps.createDouble(real);
                }
            }
            return outOps.createString(primitive.getAsString());
        }
        return DynamicOps.super.convertTo(outOps, input);
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
