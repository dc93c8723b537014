// Stand-in for Mojang's codecs (DataFixerUpper): com.mojang.serialization.Codec, a two-way converter between values and any DynamicOps format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Boolean> BOOL = primitive("Bool", DynamicOps::getBooleanValue, (ops, value) -> ops.createBoolean(value));
    Codec<Byte> BYTE = primitive("Byte", (ops, input) -> ops.getNumberValue(input).map(Number::byteValue), (ops, value) -> ops.createByte(value));
    Codec<Short> SHORT = primitive("Short", (ops, input) -> ops.getNumberValue(input).map(Number::shortValue), (ops, value) -> ops.createShort(value));
    Codec<Integer> INT = primitive("Int", (ops, input) -> ops.getNumberValue(input).map(Number::intValue), (ops, value) -> ops.createInt(value));
    Codec<Long> LONG = primitive("Long", (ops, input) -> ops.getNumberValue(input).map(Number::longValue), (ops, value) -> ops.createLong(value));
    Codec<Float> FLOAT = primitive("Float", (ops, input) -> ops.getNumberValue(input).map(Number::floatValue), (ops, value) -> ops.createFloat(value));
    Codec<Double> DOUBLE = primitive("Double", (ops, input) -> ops.getNumberValue(input).map(Number::doubleValue), (ops, value) -> ops.createDouble(value));
    Codec<String> STRING = primitive("String", DynamicOps::getStringValue, (ops, value) -> ops.createString(value));

    private static <A> Codec<A> primitive(String name, PrimitiveReader<A> reader, PrimitiveWriter<A> writer) {
        return new Codec<>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ((DataResult<A>) reader.read((DynamicOps) ops, input)).map(value -> Pair.of(value, ops.empty()));
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return ops.mergeToPrimitive(prefix, (T) writer.write((DynamicOps) ops, input));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    @FunctionalInterface
    interface PrimitiveReader<A> {
        DataResult<A> read(DynamicOps<Object> ops, Object input);
    }

    @FunctionalInterface
    interface PrimitiveWriter<A> {
        Object write(DynamicOps<Object> ops, A value);
    }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return encoder.encode(input, ops, prefix);
            }
        };
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<Either<F, S>, T>> left = first.decode(ops, input).map(pair -> pair.mapFirst(Either::left));
                if (left.isSuccess()) {
                    return left;
                }
                DataResult<Pair<Either<F, S>, T>> right = second.decode(ops, input).map(pair -> pair.mapFirst(Either::right));
                if (right.isSuccess()) {
                    return right;
                }
                // Reached only when both branches fail, and the error built here never keeps a
                // partial value; DFU first returns a failed branch that still holds a partial
                // value and builds this combined error only when neither does.
                String leftError = left.error().map(DataResult.Error::message).orElse("");
                String rightError = right.error().map(DataResult.Error::message).orElse("");
                return DataResult.error(() -> "Failed to parse either. First: " + leftError + "; Second: " + rightError);
            }

            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(value -> first.encode(value, ops, prefix), value -> second.encode(value, ops, prefix));
            }
        };
    }

    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return delegate.get().decode(ops, input);
            }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return delegate.get().encode(input, ops, prefix);
            }
        };
    }

    static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]", value);
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(checkRange(min, max));
    }

    static Codec<Long> longRange(long min, long max) {
        return LONG.validate(checkRange(min, max));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(checkRange(min, max));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(checkRange(min, max));
    }

    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<E> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(value -> element.parse(ops, value)
                            .ifSuccess(out::add)
                            .ifError(error -> {
                                errors.add(error.message());
                                error.partialValue().ifPresent(out::add);
                            }));
                    Pair<List<E>, T> result = Pair.of(List.copyOf(out), ops.empty());
                    return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
                });
            }

            public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (E value : input) {
                    element.encodeStart(ops, value).ifSuccess(out::add).ifError(error -> errors.add(error.message()));
                }
                T list = ops.createList(out.stream());
                DataResult<T> merged = prefix == null || prefix.equals(ops.empty()) ? DataResult.success(list) : ops.mergeToList(prefix, list);
                return errors.isEmpty() ? merged : DataResult.error(() -> String.join("; ", errors), list);
            }

            @Override
            public String toString() {
                return "List[" + element + "]";
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    map.entries().forEach(entry -> {
                        DataResult<K> key = keyCodec.parse(ops, entry.getFirst());
                        DataResult<V> value = elementCodec.parse(ops, entry.getSecond());
                        key.apply2(Pair::of, value).ifSuccess(pair -> out.put(pair.getFirst(), pair.getSecond()))
                                .ifError(error -> errors.add(error.message()));
                    });
                    // Map.copyOf gives an unspecified iteration order, so the entry order kept in
                    // out is lost; DFU returns an ImmutableMap in input order.
                    Pair<Map<K, V>, T> result = Pair.of(Map.copyOf(out), ops.empty());
                    return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
                });
            }

            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> builder = ops.mapBuilder();
                // getOrThrow makes a key that fails to encode throw IllegalStateException here;
                // DFU passes the key's DataResult to the builder instead, so the failure ends up
                // in the built result.
                input.forEach((key, value) -> builder.add(keyCodec.encodeStart(ops, key).getOrThrow(), elementCodec.encodeStart(ops, value)));
                return builder.build(prefix);
            }
        };
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(value -> DataResult.success(to.apply(value)), from);
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(pair -> ((DataResult<S>) to.apply(pair.getFirst())).map(value -> Pair.of(value, pair.getSecond())));
            }

            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(value -> self.encode(value, ops, prefix));
            }

            @Override
            public String toString() {
                return self.toString();
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    /**
     * Returns this codec as is, because the stub has no lifecycle; DFU's stable() marks the codec
     * with a stable lifecycle.
     */
    default Codec<A> stable() {
        return this;
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                return self.parse(ops, value).mapError(error -> name + ": " + error);
            }

            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, self.encodeStart(ops, input));
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + self + "]";
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return optionalField(name, false);
    }

    default MapCodec<Optional<A>> lenientOptionalFieldOf(String name) {
        return optionalField(name, true);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        return lenientOptionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    private MapCodec<Optional<A>> optionalField(String name, boolean lenient) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                DataResult<A> parsed = self.parse(ops, value);
                if (parsed.isError() && lenient) {
                    return DataResult.success(Optional.empty());
                }
                return parsed.map(Optional::of).mapError(error -> name + ": " + error);
            }

            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, self.encodeStart(ops, input.get())) : prefix;
            }
        };
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return partialDispatch(typeKey, value -> DataResult.success(type.apply(value)), key -> DataResult.success(codec.apply(key)));
    }

    @SuppressWarnings("unchecked")
    default <E> Codec<E> partialDispatch(String typeKey, Function<? super E, ? extends DataResult<? extends A>> type,
                                         Function<? super A, ? extends DataResult<? extends MapCodec<? extends E>>> codec) {
        Codec<A> self = this;
        return new MapCodec<E>() {
            public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) {
                T key = input.get(typeKey);
                if (key == null) {
                    return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
                }
                return self.parse(ops, key).flatMap(parsed -> ((DataResult<MapCodec<E>>) codec.apply(parsed))
                        .flatMap(inner -> inner.decode(ops, input)));
            }

            public <T> RecordBuilder<T> encode(E input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                DataResult<A> key = (DataResult<A>) type.apply(input);
                if (key.isError()) {
                    return prefix.withErrorsFrom(key);
                }
                DataResult<MapCodec<E>> inner = key.flatMap(value -> (DataResult<MapCodec<E>>) codec.apply(value));
                if (inner.isError()) {
                    return prefix.withErrorsFrom(inner);
                }
                prefix.add(typeKey, self.encodeStart(ops, key.getOrThrow()));
                return inner.getOrThrow().encode(input, ops, prefix);
            }
        }.codec();
    }
}
