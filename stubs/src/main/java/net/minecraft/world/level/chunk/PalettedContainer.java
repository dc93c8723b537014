// Stand-in for Minecraft: the 16x16x16 values of a chunk section (a plain array here; "palette" = the distinct values).
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.function.Predicate;

public class PalettedContainer<T> {
    private final Object[] values = new Object[4096];

    public PalettedContainer(T fill) {
        Arrays.fill(values, fill);
    }

    private PalettedContainer(Object[] values) {
        System.arraycopy(values, 0, this.values, 0, values.length);
    }

    public PalettedContainer<T> copy() {
        return new PalettedContainer<>(values);
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    @SuppressWarnings("unchecked")
    public T get(int x, int y, int z) {
        return (T) values[index(x, y, z)];
    }

    @SuppressWarnings("unchecked")
    public T getAndSet(int x, int y, int z, T value) {
        int i = index(x, y, z);
        T old = (T) values[i];
        values[i] = value;
        return old;
    }

    public void set(int x, int y, int z, T value) {
        values[index(x, y, z)] = value;
    }

    /**
     * This stub scans the stored values, so true means a matching value is present; Minecraft's
     * checks its palette, which may keep values no longer stored.
     */
    @SuppressWarnings("unchecked")
    public boolean maybeHas(Predicate<T> predicate) {
        Object last = null;
        for (Object value : values) {
            if (value != last && predicate.test((T) value)) {
                return true;
            }
            last = value;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public void count(CountConsumer<T> counter) {
        java.util.Map<Object, Integer> counts = new java.util.LinkedHashMap<>();
        for (Object value : values) {
            counts.merge(value, 1, Integer::sum);
        }
        counts.forEach((value, count) -> counter.accept((T) value, count));
    }

    @FunctionalInterface
    public interface CountConsumer<T> {
        void accept(T value, int count);
    }
}
