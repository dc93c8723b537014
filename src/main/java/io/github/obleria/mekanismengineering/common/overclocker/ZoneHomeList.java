package io.github.obleria.mekanismengineering.common.overclocker;

/**
 * Which rows of the home list are on screen, and what the list body shows instead when there
 * are none.
 *
 * <p>Pure functions of the synced row count, so the visible window is recomputed rather than
 * stored and can never point past the rows that exist.
 */
public final class ZoneHomeList {

    /** The rows visible at once. */
    public static final int VISIBLE = 5;

    /** The range text for an empty list. */
    private static final String NO_LINE = "0 / 0";

    private ZoneHomeList() {}

    /** What the list body shows: rows, a scan still in progress, or nothing found. */
    public enum Body {
        ROWS,
        SCANNING,
        EMPTY
    }

    public static Body body(int rowCount, boolean running, boolean surveying) {
        // Rows take precedence over the scan and empty states.
        if (rowCount > 0) return Body.ROWS;
        // Without rows, only a running zone that is still sweeping reports a scan.
        if (!running) return Body.EMPTY;
        return surveying ? Body.SCANNING : Body.EMPTY;
    }

    /** The first row on screen: the chosen one, pulled back so the window stays full where it can. */
    public static int first(int rowCount, int chosen) {
        // With 20 rows and chosen 17 this gives min(17, 15) = 15, so rows 16-20 are shown. With
        // fewer than VISIBLE rows, rowCount - VISIBLE is negative and the window starts at 0.
        return Math.max(0, Math.min(chosen, rowCount - VISIBLE));
    }

    /** How many rows are drawn: up to {@link #VISIBLE}, fewer when the list runs out. */
    public static int shown(int rowCount, int chosen) {
        return Math.max(0, Math.min(VISIBLE, rowCount - first(rowCount, chosen)));
    }

    /**
     * The range readout, e.g. {@code 16-20 / 20}: which rows are on screen, of how many. An empty
     * list reads {@code 0 / 0}.
     */
    public static String range(int rowCount, int chosen) {
        if (rowCount <= 0) return NO_LINE;
        int first = first(rowCount, chosen);
        // Passing first as the chosen row gives back the same first, so the count matches the
        // window.
        return (first + 1) + "-" + (first + shown(rowCount, first)) + " / " + rowCount;
    }

    /**
     * The bar's filled width. A row whose blocks are all idle fills completely only once all of
     * them have grown, and is empty otherwise; any other row fills by its percent.
     */
    public static int fill(int barW, ZoneProgress.Row row) {
        // An all-idle row ignores its percent.
        if (row.allIdle()) return row.allGrown() ? barW : 0;
        // Integer division rounds down: a 50-wide bar at 37 percent fills 18.
        return barW * Math.max(0, Math.min(100, row.percent())) / 100;
    }
}
