// Stand-in for Mojang's codecs (DataFixerUpper): com.mojang.serialization.RecordBuilder, collects encoded fields into a map value.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(T key, T value);

    RecordBuilder<T> add(T key, DataResult<T> value);

    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(String key, T value) {
        return add(ops().createString(key), value);
    }

    default RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(ops().createString(key), value);
    }

    default <E> RecordBuilder<T> add(String key, E value, Encoder<E> encoder) {
        return add(key, encoder.encodeStart(ops(), value));
    }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<T, T> values = new LinkedHashMap<>();
        private DataResult<?> errors = DataResult.success(Boolean.TRUE);

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        public DynamicOps<T> ops() {
            return ops;
        }

        public RecordBuilder<T> add(T key, T value) {
            values.put(key, value);
            return this;
        }

        public RecordBuilder<T> add(T key, DataResult<T> value) {
            value.partialOrResult().ifPresent(result -> values.put(key, result));
            return withErrorsFrom(value);
        }

        public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            if (result instanceof DataResult.Error<?> error) {
                DataResult<?> before = errors;
                errors = before instanceof DataResult.Error<?> old
                        ? DataResult.error(() -> old.message() + "; " + error.message())
                        : DataResult.error(error::message);
            }
            return this;
        }

        /**
         * Leaves the collected fields and errors in place, so a second build repeats them;
         * DataFixerUpper's builder starts empty again after each build.
         */
        public DataResult<T> build(T prefix) {
            DataResult<T> built = prefix == null || prefix.equals(ops.empty())
                    ? DataResult.success(ops.createMap(values))
                    : ops.mergeToMap(prefix, values);
            if (errors instanceof DataResult.Error<?> error) {
                return built.result().map(value -> DataResult.error(error::message, value))
                        .orElseGet(() -> DataResult.error(error::message));
            }
            return built;
        }
    }
}
