// Stand-in for Minecraft: net.minecraft.nbt.NbtOps, the codec format that reads and writes NBT tags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number number) {
        return DoubleTag.valueOf(number.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag numeric ? DataResult.success(numeric.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? DataResult.success(string.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        List<Tag> tags = input.toList();
        // Only all-int and all-long lists become array tags here; the game also turns a list made
        // only of byte tags into a ByteArrayTag, which this stub leaves as a ListTag of bytes.
        if (!tags.isEmpty() && tags.stream().allMatch(tag -> tag instanceof IntTag)) {
            return new IntArrayTag(tags.stream().mapToInt(tag -> ((IntTag) tag).getAsInt()).toArray());
        }
        if (!tags.isEmpty() && tags.stream().allMatch(tag -> tag instanceof LongTag)) {
            return new LongArrayTag(tags.stream().mapToLong(tag -> ((LongTag) tag).getAsLong()).toArray());
        }
        ListTag list = new ListTag();
        boolean mixed = tags.stream().map(Tag::getId).distinct().count() > 1;
        for (Tag tag : tags) {
            list.add(mixed ? wrap(tag) : tag);
        }
        return list;
    }

    private static CompoundTag wrap(Tag tag) {
        // The game wraps again a compound whose only key is the empty string so that reading does
        // not unwrap it; this returns every compound as is, so such a compound comes back from
        // getStream as its inner tag.
        if (tag instanceof CompoundTag compound) {
            return compound;
        }
        CompoundTag wrapper = new CompoundTag();
        wrapper.put("", tag);
        return wrapper;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(list.stream().map(tag -> tag instanceof CompoundTag compound && compound.size() == 1 && compound.contains("")
                    ? compound.get("") : tag));
        }
        if (input instanceof IntArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsArray()).mapToObj(IntTag::valueOf));
        }
        if (input instanceof LongArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsArray()).mapToObj(LongTag::valueOf));
        }
        if (input instanceof ByteArrayTag array) {
            byte[] bytes = array.getAsArray();
            return DataResult.success(IntStream.range(0, bytes.length).mapToObj(i -> ByteTag.valueOf(bytes[i])));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public Tag createMap(Map<Tag, Tag> map) {
        CompoundTag compound = new CompoundTag();
        map.forEach((key, value) -> compound.put(key.getAsString(), value));
        return compound;
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        return DataResult.success(new MapLike<>() {
            public Tag get(Tag key) {
                return compound.get(key.getAsString());
            }

            public Tag get(String key) {
                return compound.get(key);
            }

            public Stream<Pair<Tag, Tag>> entries() {
                return compound.getAllKeys().stream().map(key -> Pair.of(createString(key), compound.get(key)));
            }

            @Override
            public String toString() {
                return "MapLike[" + compound + "]";
            }
        });
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Map<Tag, Tag> values) {
        if (!(map instanceof CompoundTag) && !(map instanceof EndTag)) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        }
        CompoundTag out = map instanceof CompoundTag compound ? compound.copy() : new CompoundTag();
        // The game gives an error result for keys that are not string tags; here every key is
        // turned into a name with getAsString, with no check.
        values.forEach((key, value) -> out.put(key.getAsString(), value));
        return DataResult.success(out);
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        List<Tag> all = new ArrayList<>();
        if (!(list instanceof EndTag)) {
            DataResult<Stream<Tag>> existing = getStream(list);
            if (existing.isError()) {
                return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
            }
            existing.getOrThrow().forEach(all::add);
        }
        all.add(value);
        return DataResult.success(createList(all.stream()));
    }

    @Override
    public Tag remove(Tag input, String key) {
        if (input instanceof CompoundTag compound) {
            CompoundTag copy = compound.copy();
            copy.remove(key);
            return copy;
        }
        return input;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) {
            @SuppressWarnings("unchecked")
            U same = (U) input.copy();
            return same;
        }
        return switch (input) {
            case ByteTag value -> outOps.createByte(value.getAsByte());
            case ShortTag value -> outOps.createShort(value.getAsShort());
            case IntTag value -> outOps.createInt(value.getAsInt());
            case LongTag value -> outOps.createLong(value.getAsLong());
            case FloatTag value -> outOps.createFloat(value.getAsFloat());
            case DoubleTag value -> outOps.createDouble(value.getAsDouble());
            default -> DynamicOps.super.convertTo(outOps, input);
        };
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
