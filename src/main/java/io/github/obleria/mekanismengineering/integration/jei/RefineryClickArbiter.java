package io.github.obleria.mekanismengineering.integration.jei;

import io.github.obleria.mekanismengineering.integration.viewer.RefineryLayout;

import org.jetbrains.annotations.Nullable;

/**
 * The fence between a click and its subject, as a pure press→release machine.
 *
 * A left press is swallowed only over a cell and only while the page is
 * shown; the matching release pins that cell if it lands on it again, and is
 * swallowed otherwise.
 *
 * Shown means: on the recipes screen JEI opened, and the view drawn no longer
 * than {@link #FRESH_NANOS} ago.
 */
final class RefineryClickArbiter {

    /**
     * Mouse button 0 is the left button.
     */
    static final int LEFT = 0;

    /** How recently the view must have been drawn to count as shown. */
    static final long FRESH_NANOS = 150_000_000L;

    /**
     * What a press or release means.
     *
     * @param cancel  the input dies here
     * @param pinCell the cell the matching release should pin, or -1
     */
    record Verdict(boolean cancel, int pinCell) {
        /**
         * PASS lets the input through; SWALLOW cancels it without pinning anything.
         */
        static final Verdict PASS = new Verdict(false, -1);
        static final Verdict SWALLOW = new Verdict(true, -1);

        static Verdict pin(int cell) {
            return new Verdict(true, cell);
        }
    }

    /**
     * -1 means no press is noted. Only one press is kept, and a later press replaces it.
     */
    private int pressed = -1;

    /** The page is shown while the recipes screen is in front and the view is fresh. */
    static boolean shown(boolean onRecipesScreen, long ageNanos) {
        // A negative age never counts as shown. An age of exactly 150,000,000 ns (150 ms) still
        // does.
        return onRecipesScreen && ageNanos >= 0 && ageNanos <= FRESH_NANOS;
    }

    /** Notes the cell under a left press and swallows the press if there is one. */
    Verdict press(boolean shown, int button, double mouseX, double mouseY,
                  @Nullable double[] origin, RefineryLayout layout, int cells) {
        if (button != LEFT) {
            return Verdict.PASS;
        }
        // A press off every cell, or while not shown, stores -1. Its release then passes through.
        pressed = cellUnder(shown, mouseX, mouseY, origin, layout, cells);
        return pressed < 0 ? Verdict.PASS : Verdict.SWALLOW;
    }

    /**
     * The release that answers. Always forgets the press; with a noted press
     * and the page shown, pins the cell if the release lands on it and
     * swallows otherwise.
     */
    Verdict release(boolean shown, int button, double mouseX, double mouseY,
                    @Nullable double[] origin, RefineryLayout layout, int cells) {
        if (button != LEFT) {
            return Verdict.PASS;
        }
        int began = pressed;
        pressed = -1;
        // With no noted press, or once the page is no longer shown, the release goes through
        // untouched.
        if (began < 0 || !shown) {
            return Verdict.PASS;
        }
        // A release on another cell, or on no cell, is swallowed. This keeps a swallowed press
        // from reaching the screen with only half its pair.
        return cellUnder(shown, mouseX, mouseY, origin, layout, cells) == began
                ? Verdict.pin(began) : Verdict.SWALLOW;
    }

    private static int cellUnder(boolean shown, double mouseX, double mouseY,
                                 @Nullable double[] origin, RefineryLayout layout, int cells) {
        // A null origin means there is no place to measure from, so no cell is under the mouse.
        if (!shown || origin == null) {
            return -1;
        }
        // Coordinates are made relative to the view's origin. For example, origin (40, 30) and
        // mouse (52, 45) test the point (12, 15).
        return layout.cellAt(mouseX - origin[0], mouseY - origin[1], cells);
    }
}
