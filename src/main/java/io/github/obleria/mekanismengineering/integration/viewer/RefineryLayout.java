package io.github.obleria.mekanismengineering.integration.viewer;

import net.minecraft.client.Minecraft;

/**
 * Every measured coordinate of the refinery recipe-viewer card in one place, on an 18-px cell
 * grid, so hit targets and drawing read the same numbers.
 * <p>
 * A short game window gets a compact card; a tall one keeps the full layout.
 */
public record RefineryLayout(int height, boolean isCompact, int labelY, int gridY, int columns, int buttonY,
                              int buttonW, int viewX, int viewY, int viewW, int viewH, int dividerY,
                              int infoY, int iconSize, int textY, float textScale, int mapX, double block) {
    /** The card width. */
    public static final int WIDTH = 254;
    /** The grid cell size. */
    public static final int CELL = 18;
    /** The reset button's width. */
    public static final int RESET_W = 34;
    public static final int BUTTON_H = 13;
    /** The full card, for tall windows. */
    static final RefineryLayout FULL = new RefineryLayout(226, false, 1, 10, 4, 122, 35,
            78, 0, 176, 136, 140, 144, 24, 28, 1.0F,
            192, 13.5);
    /**
     * The compact card for short windows: no label row or divider, six columns, a smaller view and
     * slightly smaller text.
     */
    public static final RefineryLayout COMPACT = new RefineryLayout(162, true, -1, 0,
            6, 75, 53, 112, 0, 142, 88, -1, 94, 20, 24,
            0.85F, 192, 11.0);
    /** The shortest scaled window height that gets the full card. */
    static final int ROOM_FOR_FULL = 340;

    /**
     * A GUI-scaled window height of at least 340 gets the full card.
     */
    public static RefineryLayout forWindow() {
        return Minecraft.getInstance().getWindow().getGuiScaledHeight() >= ROOM_FOR_FULL ? FULL : COMPACT;
    }

    /** The layout for a measured room: the full card when it fits. */
    public static RefineryLayout forRoom(int room) {
        // Compares against the full card's own height (226), not against ROOM_FOR_FULL.
        return room >= FULL.height ? FULL : COMPACT;
    }

    public int cellX(int index) {
        // Cells run row-major, e.g. index 5 with 4 columns is column 1 at x 18, row 1.
        return index % columns * CELL;
    }

    public int cellY(int index) {
        return gridY + index / columns * CELL;
    }

    /** The flattened recipe-slot cell under a point, {@code -1} off the grid or past the listing. */
    public int cellAt(double x, double y, int count) {
        // Only x is bounded on both sides. Rows past the listing are rejected by the count check
        // below.
        if (x < 0 || y < gridY || x >= columns * CELL) {
            return -1;
        }
        // E.g. on the full card, (20, 30) gives row (30 - 10) / 18 = 1 and column 1, so index 5.
        int index = (int) ((y - gridY) / CELL) * columns + (int) (x / CELL);
        return index < count ? index : -1;
    }

    public int xrayX() {
        return 0;
    }

    public int aloneX() {
        // Aligns the button's right edge with the grid's, e.g. 4 * 18 - 35 = 37 on the full card.
        return columns * CELL - buttonW;
    }

    /** The reset button's x, inset 4 from the view's right edge. */
    public int resetX() {
        // Full card: 78 + 176 - 4 - 34 = 216.
        return viewX + viewW - 4 - RESET_W;
    }

    public int resetY() {
        // The 13-px button then ends 3 px above the view's bottom, e.g. y 120 on the full card.
        return viewY + viewH - 16;
    }

    public boolean inView(double x, double y) {
        // Half-open on both axes, so the right and bottom edges fall outside the view.
        return x >= viewX && x < viewX + viewW && y >= viewY && y < viewY + viewH;
    }
}
