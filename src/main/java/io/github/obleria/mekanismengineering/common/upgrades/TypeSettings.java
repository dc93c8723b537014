package io.github.obleria.mekanismengineering.common.upgrades;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * What one group of upgrade types wants, on top of what the machine accepts.
 *
 * <p>Two modes: DESIRED carries fixed counts per type, MAX means "as many as
 * the machine takes". {@link #resolveMax} turns a MAX want into plain desired
 * counts, {@link #target} gives the installable target per type.
 */
public final class TypeSettings<T> {
    public enum Mode {
        /** The desired counts per type. */
        DESIRED,
        /** As many as the machine takes. */
        MAX
    }

    private final Map<T, Integer> desired = new LinkedHashMap<>();
    private boolean enabled;
    private Mode mode = Mode.DESIRED;

    public boolean enabled() {
        return enabled;
    }

    public void setEnabled(final boolean value) {
        this.enabled = value;
    }

    public Mode mode() {
        return mode;
    }

    public void setMode(final Mode value) {
        // Null falls back to DESIRED.
        this.mode = value == null ? Mode.DESIRED : value;
    }

    /**
     * Turns a MAX want into desired counts: each type's desired count is set
     * to its maximum, after which the mode is DESIRED. Does nothing in
     * DESIRED mode.
     */
    public void resolveMax(final Iterable<T> types, final ToIntFunction<T> max) {
        if (mode != Mode.MAX) {
            return;
        }
        for (T type : types) {
            // The maximum serves as both the value and the cap, so each type is stored at its
            // maximum; a maximum of 0 or less removes the entry.
            setDesired(type, max.applyAsInt(type), max.applyAsInt(type));
        }
        // Types not in the iterable keep their earlier desired counts.
        mode = Mode.DESIRED;
    }

    public int desired(final T type) {
        return desired.getOrDefault(type, 0);
    }

    public Map<T, Integer> desired() {
        return Collections.unmodifiableMap(desired);
    }

    public void setDesired(final T type, final int value, final int max) {
        // Stored clamped to [0, max]; zero removes the entry.
        int clamped = Math.max(0, Math.min(max, value));
        // Zeros are never stored, so desired() holds only positive counts and desired(type) reads
        // 0 for any absent type.
        if (clamped == 0) desired.remove(type); else desired.put(type, clamped);
    }

    /**
     * One type's installable target: 0 when not accepted, {@code max} in MAX
     * mode, otherwise the desired count capped at {@code max}.
     */
    public int target(final T type, final boolean accepted, final int max) {
        if (!accepted) {
            return 0;
        }
        // In MAX mode the stored counts are ignored.
        return mode == Mode.MAX ? max : Math.min(desired(type), max);
    }
}
