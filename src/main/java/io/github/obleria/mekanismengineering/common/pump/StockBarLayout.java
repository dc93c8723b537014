package io.github.obleria.mekanismengineering.common.pump;

/**
 * Sizing helpers for the digital pump's stacked stock bar.
 *
 * <p>Widths are derived from the counts on every call; the class is pure and dependency-free.</p>
 */
public final class StockBarLayout {

    private StockBarLayout() {
    }

    /** Denominator for the bar: actual contents, but never below the capacity, and at least 1. */
    public static long scale(final long total, final int capacity) {
        // Taking the larger of contents and capacity lets an overfull bar rescale to its contents
        // instead of overflowing. The floor of 1 keeps an empty, zero-capacity bar from dividing
        // by zero.
        return Math.max(Math.max(total, capacity), 1L);
    }

    /** Fraction 0..1 of the bar's denominator that contents occupy. */
    public static double level(final long total, final int capacity) {
        if (total <= 0) {
            return 0.0;
        }
        return (double) total / scale(total, capacity);
    }

    /** Sum of all segment counts, ignoring negative ones. */
    public static long total(final int[] counts) {
        long total = 0;
        for (final int count : counts) {
            total += Math.max(count, 0);
        }
        return total;
    }

    /**
     * Pixel widths for each segment out of {@code barWidth}. Cumulative rounding keeps their sum
     * within {@code barWidth}, and every positive segment renders at least one pixel.
     */
    public static int[] widths(final int[] counts, final int capacity, final int barWidth) {
        final long denominator = scale(total(counts), capacity);
        final int[] widths = new int[counts.length];
        long running = 0;
        int drawn = 0;
        for (int index = 0; index < counts.length; index++) {
            if (counts[index] <= 0) {
                continue;
            }
            running += counts[index];
            // Rounds the running total rather than each segment, so rounding errors do not add up.
            // Example: counts {1, 99}, capacity 100, barWidth 10: the first rounds to 0 but is
            // lifted to 1, and the second reaches 10 and gets 9, for a sum of 10.
            final int cumulative = (int) Math.min(barWidth,
                    Math.max(drawn + 1, Math.round((double) running * barWidth / denominator)));
            widths[index] = Math.max(cumulative - drawn, 0);
            drawn += widths[index];
        }
        return widths;
    }

    /**
     * Which segment a bar-relative {@code x} lands in, or -1 if it misses the filled region (so an
     * empty tail past the last segment reports nothing rather than the previous hit).
     */
    public static int segmentAt(final int[] widths, final int x) {
        int offset = 0;
        for (int index = 0; index < widths.length; index++) {
            offset += widths[index];
            if (x < offset) {
                // Only a negative x can first fall below an offset at a zero-width entry; both
                // cases report -1.
                return widths[index] > 0 && x >= 0 ? index : -1;
            }
        }
        return -1;
    }
}
