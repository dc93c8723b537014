package io.github.obleria.mekanismengineering.config;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A value set but not yet stored: read in place of the stored one until it is
 * flushed. The latest value set wins.
 *
 * <p>Pure (the caller passes the stored side in), so it can be tested without
 * a game.
 */
public final class PendingValue<T> {

    private T pending;

    /** Holds this value until the next flush, replacing any held before. */
    public void set(T value) {
        pending = value;
    }

    /** The pending value when there is one, else the stored one. */
    public T get(Supplier<T> stored) {
        // Null means nothing is held, so set(null) clears the held value instead of holding null.
        return pending != null ? pending : stored.get();
    }

    /** Is a value held that has not been flushed yet? */
    public boolean waiting() {
        return pending != null;
    }

    /**
     * Hands the held value, if any, to {@code store} and clears it.
     */
    public void flush(Consumer<T> store) {
        // Cleared before store runs, so the value is dropped if store throws. A value set from
        // inside store is kept for the next flush.
        T value = pending;
        pending = null;
        if (value != null) store.accept(value);
    }
}
