package io.github.obleria.mekanismengineering.common.refinery;

/**
 * Remembers a layer requested from JEI so the blueprint screen can pick it up when it opens.
 */
public final class RefineryJeiHint {

    private RefineryJeiHint() {}

    /** How long a remembered layer stays valid. */
    static final long LIFETIME_MILLIS = 120_000L;

    private static volatile int layer = -1;
    private static volatile long at;

    /** Remember the layer a click asked for, stamped so {@link #take} can refuse it once stale. */
    public static void remember(int oneBased, long nowMillis) {
        // Stored zero-based, so a click on layer 1 keeps 0.
        layer = oneBased - 1;
        at = nowMillis;
    }

    /** The remembered layer if it is still fresh, clearing it either way, or {@code -1}. */
    public static int take(long nowMillis) {
        int taken = layer;
        // Cleared before the checks, so a hint is handed out at most once, and a stale or
        // out-of-range one is simply dropped.
        layer = -1;
        return taken >= 0 && taken < RefineryTemplate.SIZE_Y && nowMillis - at <= LIFETIME_MILLIS ? taken : -1;
    }
}
