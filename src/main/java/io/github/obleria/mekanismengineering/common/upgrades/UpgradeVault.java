package io.github.obleria.mekanismengineering.common.upgrades;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntSupplier;
import java.util.function.ToIntBiFunction;

/**
 * A store of upgrades with one counter per type, each capped independently
 * by the capacity.
 *
 * <p>{@link #insert} and {@link #take} return what was actually moved, so the
 * caller keeps whatever did not fit or was not there.
 *
 * <p>Pure Java, no game types.
 */
public final class UpgradeVault<T> {
    /** Default per-type capacity. */
    public static final int CAPACITY_PER_TYPE = 1024;

    private final Map<T, Integer> counts = new LinkedHashMap<>();
    private final IntSupplier capacity;

    public UpgradeVault() {
        this(CAPACITY_PER_TYPE);
    }

    public UpgradeVault(final int capacity) {
        this(() -> capacity);
    }

    /**
     * The per-type cap as a live value, read on every use; negative values
     * count as zero.
     */
    public UpgradeVault(final IntSupplier capacity) {
        // The supplier is read on every call. Lowering the cap below a stored count removes
        // nothing; room then reads 0.
        this.capacity = capacity;
    }

    public int capacity() {
        return Math.max(0, capacity.getAsInt());
    }

    public int count(final T type) {
        return counts.getOrDefault(type, 0);
    }

    public Map<T, Integer> contents() {
        return Collections.unmodifiableMap(counts);
    }

    public int total() {
        return counts.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** How much more of this type fits before the cap. */
    public int room(final T type) {
        return Math.max(0, capacity() - count(type));
    }

    /**
     * Absorbs up to [amount], returns what was absorbed. The surplus over the
     * cap stays with the caller.
     */
    public int insert(final T type, final int amount) {
        // A negative amount inserts nothing. With a cap of 1024 and 1000 stored, inserting 50
        // absorbs 24.
        int taken = Math.min(Math.max(0, amount), room(type));
        if (taken > 0) {
            counts.merge(type, taken, Integer::sum);
        }
        return taken;
    }

    /** Hands out up to [amount], never more than is stored. */
    public int take(final T type, final int amount) {
        int given = Math.min(Math.max(0, amount), count(type));
        if (given > 0) {
            int left = count(type) - given;
            // Counts that reach zero are removed, so contents() and isEmpty() never see zero
            // entries.
            if (left == 0) {
                counts.remove(type);
            } else {
                counts.put(type, left);
            }
        }
        return given;
    }

    /**
     * Moves one upgrade into a machine without losing it. Takes one out of the
     * store, then calls {@code add}. If {@code add} returns 0, the upgrade is
     * put back. If {@code add} throws, the upgrade is put back unless the
     * machine's installed count grew, and the failure is rethrown.
     *
     * <p>Returns the result of {@code add}, or {@code -1} when nothing of this
     * type was stored.
     */
    public <C> int lendOne(final T type, final C context, final ToIntBiFunction<C, T> installed,
                           final ToIntBiFunction<C, T> add) {
        // The -1 keeps "nothing stored" apart from add returning 0.
        if (take(type, 1) == 0) {
            return -1;
        }
        // This is read after the take and before add, so a count that grew inside add shows the
        // upgrade was placed even when add throws.
        int before = installed.applyAsInt(context, type);
        int added;
        try {
            added = add.applyAsInt(context, type);
        } catch (RuntimeException | LinkageError | StackOverflowError | AssertionError failure) {
            // The upgrade is put back only when add left the installed count unchanged, so one
            // that was placed and then failed is not duplicated.
            if (installed.applyAsInt(context, type) <= before) {
                insert(type, 1);
            }
            throw failure;
        }
        if (added == 0) {
            // Any nonzero result, including a negative one, counts as placed; only 0 returns the
            // upgrade to the store.
            insert(type, 1);
        }
        return added;
    }

    /** Sets the stored count of a type directly; negative amounts count as zero, not capped. */
    public void set(final T type, final int amount) {
        // set bypasses the cap, so a count may exceed capacity(); room then reads 0.
        int clamped = Math.max(0, amount);
        if (clamped == 0) {
            counts.remove(type);
        } else {
            counts.put(type, clamped);
        }
    }

    public boolean isEmpty() {
        return counts.isEmpty();
    }

    public void clear() {
        counts.clear();
    }
}
