package io.github.obleria.mekanismengineering.common.constructor;

/**
 * The hologram's build-up animation: layers materialise bottom-up and fade in on
 * a clock.
 */
public final class HologramPrint {
    /** Frame length at the floor and the cap. */
    public static final long MIN_MILLIS = 1200L;
    public static final long MAX_MILLIS = 2600L;

    public static final double GLOW_LAYERS = 3.0D;

    private static final long BASE_MILLIS = 900L;
    private static final long MILLIS_PER_LAYER = 90L;

    private HologramPrint() {
    }

    /** Total frame length for a plan of this height: floored, capped, growing with it. */
    public static long millis(int height) {
        // Height 10 gives 900 + 900 = 1800 ms. Height 1 gives 990, raised to 1200. Height 20 gives
        // 2700, capped at 2600.
        return Math.max(MIN_MILLIS, Math.min(MAX_MILLIS,
                BASE_MILLIS + MILLIS_PER_LAYER * Math.max(0, height)));
    }

    /** Smoothstepped {@code [0..1]} clock position, held at 1 when done. */
    public static double progress(long millis, int height) {
        double linear = Math.max(0.0D, Math.min(1.0D, (double) millis / millis(height)));
        // Smoothstep 3t² − 2t³ eases the front in and out and keeps the ends at 0 and 1.
        return linear * linear * (3.0D - 2.0D * linear);
    }

    /** Whether the print animation is still running. */
    public static boolean printing(long millis, int height) {
        return millis < millis(height);
    }

    /** The print plane's height in layer units, feet counting as layer zero. */
    public static double front(long millis, int height) {
        // The front travels GLOW_LAYERS past the top so the last layer's glow fades out before the
        // clock ends.
        return (height + GLOW_LAYERS) * progress(millis, height);
    }

    /** Whether a floor-Y block has printed yet, given the current front. */
    public static boolean printed(double front, int y) {
        return y < front;
    }

    /**
     * Glow strength of a layer: how recently it printed, fading over
     * {@link #GLOW_LAYERS}.
     */
    public static float glow(double front, int y) {
        // A layer just under the front glows at 1. With front 5, y = 4 gives 1 and y = 1 gives 0.
        return (float) Math.max(0.0D, Math.min(1.0D, 1.0D - (front - y - 1.0D) / GLOW_LAYERS));
    }

    /**
     * Lifts one tint channel toward 1 by the glow strength. A channel already at
     * 1 never moves.
     */
    public static float lift(float channel, float glow) {
        // The 0.7 factor caps the lift: a channel at 0 with full glow reaches 0.7, not white.
        return channel + (1.0F - channel) * 0.7F * glow;
    }
}
