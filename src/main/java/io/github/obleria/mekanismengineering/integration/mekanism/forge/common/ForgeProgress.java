package io.github.obleria.mekanismengineering.integration.mekanism.forge.common;

/**
 * The progress bar of the forges - 48 cells on the single machine, 20 on the factory, and the maths
 * that fits the progress into them.
 */
public final class ForgeProgress {

    /** Bar width in cells on the single machine. */
    public static final int CELLS_SINGLE = 48;

    /** Bar width in cells on the factory. */
    public static final int CELLS_FACTORY = 20;

    private ForgeProgress() {
    }

    /** The bar width - 48 on the single machine, 20 on the factory. */
    public static int cells(boolean factory) {
        return factory ? CELLS_FACTORY : CELLS_SINGLE;
    }

    /**
     * The smallest progress value that draws as many cells as the given one, so the shown value only
     * moves when the bar does.
     */
    public static int shown(int progress, int required, boolean factory) {
        int width = cells(factory);
        // Zero or negative inputs are returned unchanged.
        if (progress <= 0 || required <= 0) {
            return progress;
        }
        int drawn = pixels(progress, required, width);
        //Start just below the estimate and step up to the first value that draws as many cells.
        int first = Math.max(0, (int) Math.floor((double) drawn * required / width) - 1);
        while (pixels(first, required, width) < drawn) {
            first++;
        }
        return first;
    }

    static int pixels(int progress, int required, int width) {
        // Progress above required draws the full width.
        return (int) (width * Math.min(1D, (double) progress / required));
    }

    /** The same, with the width picked by the factory flag. */
    static int pixels(int progress, int required, boolean factory) {
        return pixels(progress, required, cells(factory));
    }
}
