package io.github.obleria.mekanismengineering.client.gui;

import org.jetbrains.annotations.Nullable;

/**
 * Arithmetic for the teleporter screen.
 */
final class TeleporterMath {

    /** The ladder the labelled ring steps climb. */
    private static final int[] RING_STEPS = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000,
            1000000};

    private TeleporterMath() {
    }

    /** The smallest step whose {@code rings} rings cover {@code reach}, or the largest step. */
    static long ringStep(long reach, int rings) {
        for (int step : RING_STEPS) {
            // Widened to long before multiplying so step times rings cannot overflow int. Example:
            // reach 350 with 4 rings: 50×4=200 falls short, 100×4=400 covers it, giving 100.
            if (reach <= (long) step * rings) {
                return step;
            }
        }
        // Reach beyond 1000000 × rings still gets the top step, even though the rings then do not
        // cover it.
        return RING_STEPS[RING_STEPS.length - 1];
    }

    /** Whole percents as whole digits, everything else to one place. */
    static String format(double percent) {
        // 25.0 gives "25" and 12.5 gives "12.5". String.format uses the default locale, so the
        // separator may be a comma.
        return Double.compare(percent, Math.rint(percent)) == 0
                ? Integer.toString((int) percent)
                : String.format("%.1f", percent);
    }

    /**
     * Read a box back as a number.
     *
     * @return the value, or null when there is none: an empty box, a
     *     lone sign, or anything that is not a number at all
     */
    @Nullable
    static Integer parse(String text) {
        try {
            // Values outside the int range also land in the catch and give null.
            return text.isEmpty() || "-".equals(text) ? null : Integer.parseInt(text);
        } catch (NumberFormatException passingThrough) {
            return null;
        }
    }
}
