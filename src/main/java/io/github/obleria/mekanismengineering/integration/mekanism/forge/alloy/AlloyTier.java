package io.github.obleria.mekanismengineering.integration.mekanism.forge.alloy;

import java.util.List;

/**
 * The layout of the alloy forge, per tier: the number of parallel lines, the
 * screen width and the spacing between line columns. Every slot and bar
 * position derives from these.
 */
public enum AlloyTier {
    /**
     * BASE has one line, and its layout uses the fixed 92 width instead of the pitch.
     */
    BASE(1, 176, 0),
    BASIC(3, 176, 38),
    ADVANCED(5, 176, 26),
    ELITE(7, 176, 19),
    ULTIMATE(9, 210, 19);

    /** Reservoir volume per line. */
    public static final int TANK_PER_LINE = 1000;

    /** Reservoir volume per line on radiant forges. */
    public static final int RADIANT_TANK_PER_LINE = 16000;

    /** Reservoir volume per line on exoversal forges. */
    public static final int EXOVERSAL_TANK_PER_LINE = 16000;

    /** Where the reservoirs start and how far apart they sit. */
    public static final int CELL_FRAME_X = 29;
    public static final int CELL_PITCH = 18;

    /** The reservoirs of the Mekanism chain. */
    public static final int CELLS = ForgeChain.MEKANISM.size();
    public static final List<String> CHEMICALS = ForgeChain.MEKANISM.chemicals();

    /** Whether the Mekanism chain has a reservoir for this chemical. */
    public static boolean isFamily(String chemical) {
        return ForgeChain.MEKANISM.levelOf(chemical) > 0;
    }

    /** Whether any of the known chains uses this chemical. */
    public static boolean isOfAChain(String chemical) {
        return ForgeChain.inAnyChain(chemical);
    }

    /** Ticks one step takes. */
    public static final int STEP_TICKS = 100;

    private final int lines;
    private final int width;
    private final int pitch;

    AlloyTier(int lines, int width, int pitch) {
        this.lines = lines;
        this.width = width;
        this.pitch = pitch;
    }

    public int lines() {
        return lines;
    }

    public int width() {
        return width;
    }

    public boolean isFactory() {
        return this != BASE;
    }

    public int height() {
        // Factories: 96 → cells 100 → max 121 → low row 122 → height 237. BASE: 54 → 58 → 79 → 80
        // → height 195.
        return lowRowY() + 16 + 5 + 94;
    }

    private int processEnd() {
        return isFactory() ? 96 : 54;
    }

    /** The reservoir row, just below the process area. */
    public int cellsY() {
        return processEnd() + 4;
    }

    /** The reservoir slots sit one pixel inside their cells. */
    public int cellSlotX(int cell) {
        return CELL_FRAME_X + CELL_PITCH * cell + 1;
    }

    public int cellSlotY() {
        return cellsY() + 1;
    }

    /** The bars section sits past the last reservoir instead of at a fixed x. */
    public int barsX() {
        return barsX(CELLS);
    }

    /** The bars' x for a chain with the given number of reservoirs. */
    public int barsX(int cells) {
        // For three cells: 29 + 54 + 4 = 87. At width 176 the bars are then 176 - 7 - 87 = 82
        // wide.
        return CELL_FRAME_X + CELL_PITCH * cells + 4;
    }

    public int barsWidth() {
        return barsWidth(CELLS);
    }

    public int barsWidth(int cells) {
        return width - 7 - barsX(cells);
    }

    public int maxY() {
        return cellsY() + 18 + 3;
    }

    public int lowRowY() {
        return maxY() + 1;
    }

    public int batterySlotX() {
        return 8;
    }

    public int batterySlotY() {
        return lowRowY() - 2 + 1;
    }

    public int powerBarHeight() {
        // For factories: 122 - 39 = 83.
        return lowRowY() - 2 - 3 - 34;
    }

    private int span() {
        // BASIC: 38 × 2 + 18 = 94. ULTIMATE: 19 × 8 + 18 = 170.
        return pitch * (lines - 1) + 18;
    }

    private int rowX() {
        // Integer division drops an odd pixel. BASIC: 29 + (140 - 94) / 2 = 52. ULTIMATE: 29 +
        // (174 - 170) / 2 = 31.
        return 29 + (width - 7 - 29 - (isFactory() ? span() : 92)) / 2;
    }

    // ── process columns ─────────────────────────────────────────────────────
    // Each process belongs to its line, so every slot's x derives from its
    // own line's column.

    /** The left edge of a line's column; the lines are centred in the space right of the reservoirs. */
    public int lineX(int line) {
        return isFactory() ? rowX() + pitch * line : rowX();
    }

    public int inputSlotX(int line) {
        return lineX(line) + 1;
    }

    public int inputSlotY() {
        return isFactory() ? 35 : 36;
    }

    public int outputSlotX(int line) {
        return isFactory() ? lineX(line) + 1 : lineX(line) + 74 + 1;
    }

    public int outputSlotY() {
        return isFactory() ? 79 : 36;
    }

    public int arrowX(int line) {
        return isFactory() ? lineX(line) + 5 : lineX(line) + 22;
    }

    public int arrowY() {
        return isFactory() ? 55 : 40;
    }

    public int tankCapacity() {
        // Always the plain per-line volume; BASIC holds 3000.
        return TANK_PER_LINE * lines;
    }

    public static AlloyTier ofLines(int lines) {
        for (AlloyTier tier : values()) {
            if (tier.lines == lines) {
                return tier;
            }
        }
        // Any line count that matches no tier falls back to BASE.
        return BASE;
    }
}
