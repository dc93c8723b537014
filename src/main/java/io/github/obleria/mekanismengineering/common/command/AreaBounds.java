package io.github.obleria.mekanismengineering.common.command;

/**
 * Whether a volume placed around a controller stays inside the coordinate limit: {@link #fits}
 * settles a single axis, {@link #fits(int, int, int[])} both horizontal axes at once.
 * {@link #saturate} keeps a far value from wrapping.
 */
public final class AreaBounds {
    /** Absolute coordinate limit on a horizontal axis. */
    public static final int LIMIT = 30_000_000;

    private AreaBounds() {
    }

    /** Whether a volume starting {@code low} blocks off the corner and ending {@code high} fits. */
    public static boolean fits(int corner, int low, int high) {
        // Widening to long stops corner + offset from overflowing near the int limits. The low end
        // is inclusive and the high end exclusive, so corner 29_999_999 with high 1 fails.
        return (long) corner + low >= -LIMIT && (long) corner + high < LIMIT;
    }

    /** Whether the volume fits on both horizontal axes; x bounds at 0 and 3, z bounds at 2 and 5. */
    public static boolean fits(int controllerX, int controllerZ, int[] bounds) {
        // bounds needs at least 6 entries; indices 1 and 4 are not read here.
        return fits(controllerX, bounds[0], bounds[3]) && fits(controllerZ, bounds[2], bounds[5]);
    }

    /** Saturates {@code value} into the {@code int} range. */
    public static int saturate(long value) {
        // For example, 3_000_000_000L becomes Integer.MAX_VALUE instead of wrapping negative.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }
}
