package io.github.obleria.mekanismengineering.integration.mekanism.overclocker;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set of keys set aside for a short while.
 *
 * <p>{@link WeakHashMap}, so a key nobody else holds drops out on its own.
 */
final class RestingKeys<K> {

    /** How long a key rests. */
    static final long REST_TICKS = 20L;

    /**
     * Held weakly, so a key must keep its identity and be held elsewhere for its rest to last.
     */
    private final Map<K, Long> until = new WeakHashMap<>();

    /** Whether the key's rest has not yet ended. */
    boolean isResting(K key, long now) {
        Long limit = until.get(key);
        return limit != null && limit > now;
    }

    /** Sets the key aside for {@link #REST_TICKS} from {@code now}. */
    void rest(K key, long now) {
        until.put(key, now + REST_TICKS);
    }

    /** Forgets a key before its rest ends. */
    void forget(K key) {
        // Skips the lookup when nothing is resting.
        if (!until.isEmpty()) {
            until.remove(key);
        }
    }

    void clear() {
        until.clear();
    }

    /** Keys held, expired ones included. */
    int size() {
        return until.size();
    }
}
