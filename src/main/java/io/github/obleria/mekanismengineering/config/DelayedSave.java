package io.github.obleria.mekanismengineering.config;

/**
 * The timing behind {@link DelayedSaveRelay}: whether a change may be written
 * out now, or is held until the interval since the last write has passed.
 * Pure (the caller passes the time in), so the scheduling can be tested
 * without a clock.
 *
 * <p>A change held instead of written is reported by {@link #flush(long)}, so
 * it can still be written when the screen closes.
 */
public final class DelayedSave {

    private final long intervalMillis;

    // Far in the past, so the first request is written at once.
    private long last = Long.MIN_VALUE / 2;
    private boolean pending;

    /** The {@code intervalMillis} is the least time between two writes. */
    public DelayedSave(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * A change was made: true if it is to be written now, else it is held
     * until {@link #due} or {@link #flush}.
     */
    public boolean request(long nowMillis) {
        // Example: interval 1000, a write at 0, a request at 400 is held and due(1000) writes it.
        // Starting last at Long.MIN_VALUE / 2 keeps now - last from overflowing for any clock at
        // or above zero.
        if (nowMillis - last >= intervalMillis) {
            last = nowMillis;
            pending = false;
            return true;
        }
        // Further requests inside the interval only keep this flag set, so many changes end in a
        // single write.
        pending = true;
        return false;
    }

    /**
     * True if a held change is to be written now, once the interval has passed
     * since the last write.
     */
    public boolean due(long nowMillis) {
        if (pending && nowMillis - last >= intervalMillis) {
            last = nowMillis;
            pending = false;
            return true;
        }
        return false;
    }

    /**
     * True if a held change remains that must be written now, whatever the
     * interval; the writing itself is left to the caller.
     */
    public boolean flush(long nowMillis) {
        // The interval is ignored, but last is still reset. A request right after a flush is
        // therefore held.
        boolean due = pending;
        if (due) {
            last = nowMillis;
            pending = false;
        }
        return due;
    }
}
