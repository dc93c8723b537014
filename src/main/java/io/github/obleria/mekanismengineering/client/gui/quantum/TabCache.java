package io.github.obleria.mekanismengineering.client.gui.quantum;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.LongSupplier;

import org.jetbrains.annotations.Nullable;

/**
 * A bounded, least-recently-used cache with timestamped entries, so a snapshot can be shown
 * instantly but is never trusted once it is older than the caller's own horizon.
 *
 * @param <K> the identity being cached
 * @param <V> the cached snapshot
 */
final class TabCache<K, V> {

    /**
     * Stamped at insertion.
     */
    private record Stored<V>(V value, long storedAt) {}

    private final Map<K, Stored<V>> entries;
    private final LongSupplier clock;

    TabCache(final int capacity, final LongSupplier clock) {
        this.clock = clock;
        // Access order makes get() count as a use. After each put, the least recently used entry
        // is evicted once size exceeds capacity. A capacity of 0 or less keeps nothing.
        this.entries = new LinkedHashMap<>(16, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(final Map.Entry<K, Stored<V>> eldest) {
                return super.size() > capacity;
            }
        };
    }

    void put(final K key, final V value) {
        // Re-putting a key replaces the value and restamps it. Reads never extend an entry's age.
        entries.put(key, new Stored<>(value, clock.getAsLong()));
    }

    /**
     * @param maxAgeMillis how old the entry may be and still be shown; {@code <= 0} shows nothing
     */
    @Nullable
    V get(final K key, final long maxAgeMillis) {
        final Stored<V> stored = entries.get(key);
        if (stored == null) {
            return null;
        }
        // An entry stored at 1000 with a max age of 500 is shown through 1499 and dropped at 1500.
        if (maxAgeMillis <= 0 || clock.getAsLong() - stored.storedAt >= maxAgeMillis) {
            // Expired: drop it.
            entries.remove(key);
            return null;
        }
        return stored.value;
    }

    void clear() {
        entries.clear();
    }

    int size() {
        return entries.size();
    }
}
