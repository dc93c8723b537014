package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers a percent per key for a short while after the key was last worked on.
 */
final class RecentWork<K> {

    /** How long a mark is held. */
    static final int HOLD_TICKS = 20;

    /** Two longs per entry: expiry in ticks and the mark's percent. */
    private final Map<K, long[]> seen = new HashMap<>();

    /** Marks the key as worked on at {@code now}, with the given percent. */
    void worked(K key, long now, int percent) {
        // The array is reused, so repeated marks on a key allocate nothing.
        long[] entry = seen.get(key);
        if (entry == null) {
            entry = new long[2];
            seen.put(key, entry);
        }
        entry[0] = now + HOLD_TICKS;
        entry[1] = percent;
    }

    /** The percent the mark carries, or {@code -1} once it has expired or was never there. */
    int percentIfHeld(K key, long now) {
        long[] entry = seen.get(key);
        // A mark is held only while its expiry lies 1 to HOLD_TICKS ticks after now. An expiry
        // further ahead, as after the clock goes back, reads as -1.
        return entry != null && entry[0] > now && entry[0] - now <= HOLD_TICKS ? (int) entry[1] : -1;
    }

    void clear() {
        seen.clear();
    }
}
