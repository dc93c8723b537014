// Stand-in for Minecraft: net.minecraft.util.ByIdMap, builds id -> value lookups for enums.
package net.minecraft.util;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public class ByIdMap {
    public static <T> IntFunction<T> continuous(ToIntFunction<T> keyExtractor, T[] values, OutOfBoundsStrategy strategy) {
        @SuppressWarnings("unchecked")
        T[] sorted = (T[]) new Object[values.length];
        for (T value : values) {
            int id = keyExtractor.applyAsInt(value);
            if (id < 0 || id >= values.length) {
                throw new IllegalArgumentException("Ids must run 0, 1, 2, …; missing " + id + " for value: " + value);
            }
            if (sorted[id] != null) {
                throw new IllegalArgumentException("Duplicate entry on id " + id + ": current=" + value + ", previous=" + sorted[id]);
            }
            sorted[id] = value;
        }
        if (sorted.length == 0) {
            throw new IllegalArgumentException("Empty value list");
        }
        return switch (strategy) {
            case ZERO -> id -> id >= 0 && id < sorted.length ? sorted[id] : sorted[0];
            case WRAP -> id -> sorted[Math.floorMod(id, sorted.length)];
            case CLAMP -> id -> sorted[Math.min(Math.max(id, 0), sorted.length - 1)];
        };
    }

    public enum OutOfBoundsStrategy {
        ZERO,
        WRAP,
        CLAMP
    }
}
