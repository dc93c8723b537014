// Stand-in for Minecraft: net.minecraft.core.component.DataComponentPatch, components set or removed relative to an item's defaults.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.RecordBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    private static final String REMOVED_PREFIX = "!";

    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Map<DataComponentType<?>, Optional<?>> entries = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                map.entries().forEach(entry -> {
                    String key = ops.getStringValue(entry.getFirst()).result().orElse("");
                    boolean removed = key.startsWith(REMOVED_PREFIX);
                    ResourceLocation id = ResourceLocation.tryParse(removed ? key.substring(1) : key);
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                    if (type == null) {
                        errors.add("No component with type: '" + key + "'");
                    } else if (removed) {
                        entries.put(type, Optional.empty());
                    } else if (type.isTransient()) {
                        errors.add("'" + key + "' is not a persistent component");
                    } else {
                        type.codecOrThrow().parse(ops, entry.getSecond())
                                .ifSuccess(value -> entries.put(type, Optional.of(value)))
                                .ifError(error -> errors.add(key + ": " + error.message()));
                    }
                });
                DataComponentPatch patch = new DataComponentPatch(entries);
                return errors.isEmpty()
                        ? DataResult.success(Pair.of(patch, ops.empty()))
                        : DataResult.error(() -> String.join("; ", errors), Pair.of(patch, ops.empty()));
            });
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encode(DataComponentPatch input, DynamicOps<T> ops, T prefix) {
            RecordBuilder<T> builder = ops.mapBuilder();
            input.entries.forEach((type, value) -> {
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                // A type with no registry id is skipped silently here. Minecraft's codec reports
                // an unregistered component error for it instead.
                if (id == null || type.isTransient()) {
                    return;
                }
                if (value.isPresent()) {
                    builder.add(id.toString(), ((Codec) type.codecOrThrow()).encodeStart(ops, value.get()));
                } else {
                    builder.add(REMOVED_PREFIX + id, ops.emptyMap());
                }
            });
            return builder.build(prefix);
        }
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of((buf, patch) -> {
        List<Map.Entry<DataComponentType<?>, Optional<?>>> added = new ArrayList<>();
        List<DataComponentType<?>> removed = new ArrayList<>();
        patch.entries.forEach((type, value) -> {
            if (value.isPresent()) {
                added.add(Map.entry(type, value));
            } else {
                removed.add(type);
            }
        });
        buf.writeVarInt(added.size());
        buf.writeVarInt(removed.size());
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : added) {
            buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(entry.getKey()));
            ((StreamCodec) entry.getKey().streamCodec()).encode(buf, entry.getValue().get());
        }
        for (DataComponentType<?> type : removed) {
            buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
        }
    }, buf -> {
        int added = buf.readVarInt();
        int removed = buf.readVarInt();
        if (added + removed == 0) {
            return EMPTY;
        }
        Map<DataComponentType<?>, Optional<?>> entries = new LinkedHashMap<>();
        for (int i = 0; i < added; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt());
            entries.put(type, Optional.of(((StreamCodec) type.streamCodec()).decode(buf)));
        }
        for (int i = 0; i < removed; i++) {
            entries.put(BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt()), Optional.empty());
        }
        return new DataComponentPatch(entries);
    });

    private final Map<DataComponentType<?>, Optional<?>> entries;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> entries) {
        this.entries = entries;
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) entries.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return Collections.unmodifiableMap(entries).entrySet();
    }

    public int size() {
        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof DataComponentPatch other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return "DataComponentPatch" + entries;
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> entries = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            entries.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            entries.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return entries.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(entries));
        }
    }
}
