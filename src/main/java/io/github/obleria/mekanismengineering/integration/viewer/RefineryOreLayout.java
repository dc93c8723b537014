package io.github.obleria.mekanismengineering.integration.viewer;

import net.minecraft.client.Minecraft;

/**
 * Every coordinate of the oil-ore page in one place, with a full and a compact layout. The compact
 * one keeps the same contents on a shorter rhythm for short windows.
 */
public record RefineryOreLayout(int height, int tabsY, int separator1, int headerY, int rowsY,
                                int rowH, int swatch, int rowTextDy, int separator2, int pileY, int hintY) {
    /** The page width. */
    public static final int WIDTH = 260;

    /** Positions in the result band: the ore, the arrow, the product and the text beside it. */
    public static final int ORE_X = 5;
    public static final int ORE_Y = 5;
    public static final int ARROW_X = 32;
    public static final int ARROW_Y = 5;
    public static final int PRODUCT_X = 67;
    public static final int PRODUCT_Y = 5;
    public static final int TEXT_X = 90;
    public static final int TEXT_Y = 9;

    /** The strip of level tabs. */
    public static final int TABS_X = 44;
    public static final int TAB_W = 28;
    public static final int TAB_H = 14;
    public static final int TAB_GAP = 3;
    public static final int FIRST_TAB_LEVEL = 5;

    /** The reference rows' column geometry. */
    public static final int LABEL_X = 4;
    /**
     * 256, so rows end 4 px from the right edge as they start 4 px from the left.
     */
    public static final int RIGHT = WIDTH - LABEL_X;
    /** Where row text starts, right of the swatch. */
    public static final int ROW_TEXT_X = 26;

    /**
     * Five reference rows (four resources and energy) fill 70 + 5 * 21 = 175 before the separator
     * at 182. The compact rows end at 58 + 5 * 16 = 138, before 141.
     */
    static final RefineryOreLayout FULL = new RefineryOreLayout(232, 30, 52, 58,
            70, 21, 18, 5, 182, 188, 214);
    static final RefineryOreLayout COMPACT = new RefineryOreLayout(166, 26, 44, 48,
            58, 16, 16, 4, 141, 145, 156);

    public static RefineryOreLayout forWindow() {
        // Shares the card's threshold of 340 scaled pixels.
        return Minecraft.getInstance().getWindow().getGuiScaledHeight() >= RefineryLayout.ROOM_FOR_FULL
                ? FULL : COMPACT;
    }

    /** The layout for a measured room: the full page when it fits. */
    public static RefineryOreLayout forRoom(int room) {
        // Compares against the full page's own height, 232.
        return room >= FULL.height ? FULL : COMPACT;
    }

    /** Where a level's tab sits: level 5 leftmost, the lower levels following to the right. */
    public static int tabX(int level) {
        // Level 5 sits at 44 and level 1 at 44 + 4 * 31 = 168, so the strip ends at 196.
        return TABS_X + (FIRST_TAB_LEVEL - level) * (TAB_W + TAB_GAP);
    }

    /** The level whose tab sits under a point, {@code 0} off the strip. */
    public int levelAt(double x, double y) {
        // Half-open vertically: y equal to tabsY + 14 is off the strip.
        if (y < tabsY || y >= tabsY + TAB_H) {
            return 0;
        }
        // Only levels 1 to 5 have tabs. The 3-px gaps between tabs return 0.
        for (int level = 1; level <= FIRST_TAB_LEVEL; level++) {
            if (x >= tabX(level) && x < tabX(level) + TAB_W) {
                return level;
            }
        }
        return 0;
    }
}
