package io.github.obleria.mekanismengineering.common.teleport;

/**
 * Geometry of the Random tab's ring: maps the configured minimum and maximum
 * distance onto pixel radii of the ring drawn on the map.
 */
public final class RandomRing {
    /**
     * The effective maximum distance: never below the minimum.
     */
    public static int effectiveMax(final int min, final int max) {
        return Math.max(min, max);
    }

    /**
     * Radius in pixels of the ring's inner edge. One pixel step covers
     * {@code effectiveMax * ringPx / maxRadiusPx} (at least 1); the result is
     * at least 3 px so the inner disc stays visible, and never larger than
     * {@code maxRadiusPx}.
     */
    public static int innerRadiusPx(final int min, final int max, final int maxRadiusPx, final int ringPx) {
        // maxRadiusPx must be positive, since it is the divisor here. The long casts keep
        // effectiveMax * ringPx from overflowing int before the division.
        long step = Math.max(1L, (long) effectiveMax(min, max) * ringPx / maxRadiusPx);
        // For example, with min 100, max 1000, ringPx 10 and maxRadiusPx 50, step is 200 and the
        // inner radius is 100 * 10 / 200 = 5 px.
        return (int) Math.min(maxRadiusPx, Math.max(3L, (long) min * ringPx / step));
    }

    private RandomRing() {
    }
}
