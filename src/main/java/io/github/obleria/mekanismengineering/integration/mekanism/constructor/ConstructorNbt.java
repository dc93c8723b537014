/*
 * Converts maps of numbers, strings, nested maps and lists into a CompoundTag and back again.
 * toTag sends each value through valueTag, which picks a tag type and recurses through compoundOf
 * for nested maps, and fromTag mirrors this through valueOf. The round trip loses data: every
 * number comes back as an int, non-string keys and values of other types are dropped, and lists
 * keep only their numeric entries.
 */
package io.github.obleria.mekanismengineering.integration.mekanism.constructor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** MekanismEngineering: converts plain maps of ints, strings, lists and maps to and from tags. */
final class ConstructorNbt {

    private ConstructorNbt() {
    }

    /** The map as a tag; values of unsupported types are dropped. */
    static CompoundTag toTag(Map<String, Object> data) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // A null tag means the value's type has no mapping, so the key is left out entirely
            // rather than stored empty.
            Tag value = valueTag(entry.getValue());
            if (value != null) {
                tag.put(entry.getKey(), value);
            }
        }
        return tag;
    }

    private static Tag valueTag(Object value) {
        if (value instanceof Number n) {
            // Any Number is narrowed with intValue, so 3.9 is stored as 3 and a long beyond int
            // range wraps.
            return IntTag.valueOf(n.intValue());
        }
        if (value instanceof String s) {
            return StringTag.valueOf(s);
        }
        if (value instanceof Map<?, ?> map) {
            return compoundOf(map);
        }
        if (value instanceof List<?> list) {
            return listOf(list);
        }
        return null;
    }

    private static CompoundTag compoundOf(Map<?, ?> map) {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Tag inner = valueTag(entry.getValue());
            // Tag keys must be strings, so entries of a nested map with any other key type are
            // skipped.
            if (entry.getKey() instanceof String key && inner != null) {
                out.put(key, inner);
            }
        }
        return out;
    }

    private static ListTag listOf(List<?> list) {
        ListTag out = new ListTag();
        for (Object entry : list) {
            // Only numbers are kept, so ["a", 1, 2] becomes a list of the two ints 1 and 2, and
            // the list holds a single element type.
            if (entry instanceof Number n) {
                out.add(IntTag.valueOf(n.intValue()));
            }
        }
        return out;
    }

    /** A saved tag back as plain mappable values. */
    static Map<String, Object> fromTag(CompoundTag tag) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : tag.getAllKeys()) {
            Object value = valueOf(tag.get(key));
            if (value != null) {
                out.put(key, value);
            }
        }
        return out;
    }

    private static Object valueOf(Tag tag) {
        if (tag instanceof NumericTag n) {
            // Every numeric tag, including longs and doubles written by other code, is read back
            // as an int.
            return n.getAsInt();
        }
        if (tag instanceof StringTag s) {
            return s.getAsString();
        }
        if (tag instanceof CompoundTag c) {
            return fromTag(c);
        }
        if (tag instanceof ListTag l) {
            List<Object> out = new ArrayList<>(l.size());
            for (Tag entry : l) {
                // Non-numeric list entries are skipped, matching listOf, so a stored list of
                // strings comes back empty.
                if (entry instanceof NumericTag n) {
                    out.add(n.getAsInt());
                }
            }
            return out;
        }
        // Other tag types, such as arrays, give null and fromTag omits their key.
        return null;
    }
}
