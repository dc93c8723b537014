package io.github.obleria.mekanismengineering.common.overclocker;

/**
 * The screen's whole motion, as pure functions of {@code (phase, seconds, multiplier)}.
 *
 * <p>Nothing here carries state and nothing needs to be reset: the same inputs always give the
 * same frame.
 */
public final class OverclockerScreenClock {

    private OverclockerScreenClock() {
    }

    /**
     * The dial steps only while the zone runs; in every other phase the hand rests on step zero.
     */
    public static int dialStep(OverclockerScreenReadout.Phase phase, double worldSeconds, int multiplier) {
        if (phase != OverclockerScreenReadout.Phase.RUNNING) {
            return 0;
        }
        // One turn is DIAL_STEPS steps, so at 64x (0.75 turns a second) and 10 s this is floor(10
        // * 0.75 * 8) = 60, which wraps to step 4.
        double steps = Math.floor(worldSeconds * turnsPerSecond(multiplier) * DIAL_STEPS);
        // floorMod keeps the step in 0..7 even for negative seconds.
        return (int) Math.floorMod((long) steps, (long) DIAL_STEPS);
    }

    /** Chevrons around the ring. */
    public static final int CHEVRONS = 27;
    /** Positions the dial hand steps through per turn. */
    public static final int DIAL_STEPS = 8;

    /**
     * Colours are ARGB with the alpha byte at FF.
     */
    public static final int HIGH = 0xFFFFE2F6;
    public static final int MID = 0xFFFFA6E4;
    public static final int DIAL_WAIT = 0xFFC886C0;
    public static final int DIAL_DIM = 0xFF6E2666;
    public static final int AMBER = 0xFFFFB050;
    public static final int AMBER_DIM = 0xFFA06E32;

    private static final double BASE_SPEED = 8.0;
    private static final double SPEED_STEP = 2.0;
    private static final double MAX_SPEED = 24.0;
    /** Brightness boost applied on top of every chevron's brightness. */
    private static final double HEAD = 1.15;

    /**
     * Dial turns per second for a multiplier. Unlisted multipliers from 1024 up turn fastest, the
     * rest at the slowest rate.
     */
    public static double turnsPerSecond(int multiplier) {
        return switch (multiplier) {
            case 16 -> 0.25;
            case 32 -> 0.5;
            case 64 -> 0.75;
            case 256 -> 1.0;
            default -> multiplier >= 1024 ? 2.0 : 0.25;
        };
    }

    /**
     * Chevrons per second of the rune wave while running: 8 up to 16x, two more per doubling
     * above that, capped at 24.
     */
    public static double waveSpeed(int multiplier) {
        // This is floor(log2) of the multiplier, minus 4. So 16 gives 0 and a speed of 8, 64 gives
        // 2 and 12, and 4096 gives 8, which is capped at 24. The max(1, ...) maps zero or negative
        // multipliers to 1, which then clamps to 0 doublings.
        int doublings = 31 - Integer.numberOfLeadingZeros(Math.max(1, multiplier)) - 4;
        return Math.min(MAX_SPEED, BASE_SPEED + SPEED_STEP * Math.max(0, doublings));
    }

    /**
     * The wave's head chevron: it walks at {@link #waveSpeed} while running, at 4 chevrons a
     * second while searching, and stands still otherwise.
     */
    public static int waveHead(OverclockerScreenReadout.Phase phase, double worldSeconds, int multiplier) {
        double speed = phase == OverclockerScreenReadout.Phase.RUNNING
                ? waveSpeed(multiplier) : phase == OverclockerScreenReadout.Phase.SEARCHING ? 4.0 : 0.0;
        // The head wraps into 0..CHEVRONS-1; speed 0 pins it at chevron 0.
        return (int) Math.floorMod((long) Math.floor(worldSeconds * speed), (long) CHEVRONS);
    }

    /**
     * One chevron's colour. While running the ring carries the {@link #glow} palette and the
     * chevrons behind the head fade; while searching only the two nearest the head brighten.
     */
    public static int chevronTint(OverclockerScreenReadout.Phase phase, int index, int head) {
        // This is the distance counted backwards from the head, wrapping round the ring. With head
        // 2 and index 26, floorMod(-24, 27) gives 3.
        int behind = Math.floorMod(head - index, CHEVRONS);
        return switch (phase) {
            // index/(CHEVRONS-1) runs 0..1 across the ring.
            case RUNNING -> scale(glow(index / (double) (CHEVRONS - 1)), trail(behind));
            case SEARCHING -> scale(MID, behind < 2 ? 0.55 : 0.28);
            case WARNING -> scale(AMBER, 0.75);
            case PAUSED, IDLE -> scale(MID, 0.28);
        };
    }

    /**
     * Brightness by distance behind the head: 1.0 at the head, 0.85 one behind, 0.62 up to four
     * behind, 0.42 beyond.
     */
    private static double trail(int behind) {
        if (behind == 0) {
            return 1.0;
        }
        if (behind == 1) {
            return 0.85;
        }
        return behind < 5 ? 0.62 : 0.42;
    }

    /** The needle's tone for a phase. */
    public static int dialHand(OverclockerScreenReadout.Phase phase) {
        return switch (phase) {
            case RUNNING, IDLE -> HIGH;
            case SEARCHING, PAUSED -> DIAL_WAIT;
            case WARNING -> AMBER;
        };
    }

    public static int dialRing(OverclockerScreenReadout.Phase phase) {
        return switch (phase) {
            case RUNNING, IDLE -> MID;
            case SEARCHING, PAUSED -> DIAL_DIM;
            case WARNING -> AMBER_DIM;
        };
    }

    /**
     * Palette lookup. Stops spread evenly over {@code [0,1]}, linearly interpolated; out of range
     * clamps.
     */
    static int glow(double t) {
        double clamped = Math.min(Math.max(t, 0.0), 1.0);
        double at = clamped * (SWEEP.length - 1);
        // At t = 1, at is 3.0. Capping i at length - 2 keeps i + 1 inside SWEEP and gives u = 1,
        // so the last stop is returned exactly.
        int i = Math.min((int) at, SWEEP.length - 2);
        double u = at - i;
        int a = SWEEP[i];
        int b = SWEEP[i + 1];
        int r = (int) Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * u);
        int g = (int) Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * u);
        int bl = (int) Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * u);
        // There is no alpha byte here; scale adds it.
        return (r << 16) | (g << 8) | bl;
    }

    /** Palette stops under {@link #glow}, first to last. */
    private static final int[] SWEEP = {0xBD59FF, 0xFF59FF, 0xFF59D6, 0xFF596A};

    /** Scales each channel by the brightness (times {@link #HEAD}), capped at 255, fully opaque. */
    private static int scale(int rgb, double brightness) {
        // Every brightness is raised by HEAD. At brightness 1.0, a channel of 0xFF becomes 293 and
        // is capped at 255.
        double k = brightness * HEAD;
        int r = Math.min(255, (int) Math.round(((rgb >> 16) & 0xFF) * k));
        int g = Math.min(255, (int) Math.round(((rgb >> 8) & 0xFF) * k));
        int b = Math.min(255, (int) Math.round((rgb & 0xFF) * k));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
