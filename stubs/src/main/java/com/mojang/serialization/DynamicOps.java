// Stand-in for Mojang's codecs (DataFixerUpper): com.mojang.serialization.DynamicOps, how one serialized format builds and reads values.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    default T emptyMap() {
        return createMap(Map.of());
    }

    default T emptyList() {
        return createList(Stream.empty());
    }

    T createNumeric(Number number);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    T createString(String value);

    T createList(Stream<T> input);

    T createMap(Map<T, T> map);

    default T createMap(Stream<Pair<T, T>> map) {
        Map<T, T> out = new LinkedHashMap<>();
        map.forEach(pair -> out.put(pair.getFirst(), pair.getSecond()));
        return createMap(out);
    }

    DataResult<Number> getNumberValue(T input);

    default Number getNumberValue(T input, Number defaultValue) {
        return getNumberValue(input).result().orElse(defaultValue);
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    default DataResult<Consumer<Consumer<T>>> getList(T input) {
        return getStream(input).map(stream -> {
            List<T> list = stream.toList();
            return list::forEach;
        });
    }

    DataResult<MapLike<T>> getMap(T input);

    default DataResult<Stream<Pair<T, T>>> getMapValues(T input) {
        return getMap(input).map(MapLike::entries);
    }

    DataResult<T> mergeToMap(T map, Map<T, T> values);

    default DataResult<T> mergeToMap(T map, T key, T value) {
        return mergeToMap(map, Map.of(key, value));
    }

    DataResult<T> mergeToList(T list, T value);

    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (prefix != null && !prefix.equals(empty())) {
            return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix, value);
        }
        return DataResult.success(value);
    }

    T remove(T input, String key);

    /**
     * DFU declares convertTo abstract; this default exists only in the stub and tries map, then
     * list, then number, and converts anything else as a string.
     */
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        if (input == null || input.equals(empty())) {
            return outOps.empty();
        }
        DataResult<MapLike<T>> map = getMap(input);
        if (map.isSuccess()) {
            Map<U, U> out = new LinkedHashMap<>();
            map.getOrThrow().entries().forEach(pair -> out.put(convertTo(outOps, pair.getFirst()), convertTo(outOps, pair.getSecond())));
            return outOps.createMap(out);
        }
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) {
            return outOps.createList(list.getOrThrow().map(element -> convertTo(outOps, element)));
        }
        DataResult<Number> number = getNumberValue(input);
        if (number.isSuccess()) {
            return outOps.createNumeric(number.getOrThrow());
        }
        return outOps.createString(getStringValue(input).result().orElse(""));
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder.MapBuilder<>(this);
    }
}
