package io.github.obleria.mekanismengineering.common.circuit;

/**
 * Geometry of the circuit GUIs, for the one-line machine and the multi-line factories.
 */
public final class CircuitLayout {
    public static final int STANDARD_WIDTH = 176;
    public static final int ULTIMATE_WIDTH = 210;
    // seven lanes still fit the standard width
    private static final int WIDE_FROM_LINES = 9;

    // one-line machine and multi-line factory heights
    public static final int MACHINE_HEIGHT = 201;
    public static final int FACTORY_HEIGHT = 243;

    public static final int CELL_PITCH = 18;
    public static final int CELL_X = 30;          // first cell panel; BARS_X is cell x + 75
    public static final int STRIP_X = 7;
    public static final int BARS_X = STRIP_X + 98;
    public static final int STRIP_Y = 17;

    public static final int POWER_X = 13;
    public static final int POWER_Y = 34;
    public static final int POWER_WIDTH = 6;
    public static final int LABEL_X = CELL_X - 1; // the chance readouts line up with the cell borders
    public static final int MAX_X = 89;
    public static final int ENERGY_X = 8;

    private CircuitLayout() {
    }

    private static boolean machine(int lines) {
        // Zero or negative lane counts also get the one-line machine geometry.
        return lines <= 1;
    }

    public static int width(int lines) {
        // Only 9 or more lanes switch to the 210-pixel GUI, which gives room for nine lanes at
        // pitch 19.
        return lines >= WIDE_FROM_LINES ? ULTIMATE_WIDTH : STANDARD_WIDTH;
    }

    public static int height(int lines) {
        return machine(lines) ? MACHINE_HEIGHT : FACTORY_HEIGHT;
    }

    /** Pixels from one lane to the next: 38 at 3 lanes, 26 at 5, 19 otherwise. */
    public static int lanePitch(int lines) {
        return switch (lines) {
            case 3 -> 38;
            case 5 -> 26;
            default -> 19;
        };
    }

    /** Left x of a lane; the lanes are centred between the label column and the right strip. */
    public static int laneX(int lines, int line) {
        int pitch = lanePitch(lines);
        int span = pitch * (lines - 1) + CELL_PITCH;
        // Example with 3 lanes: span = 38*2 + 18 = 94, and first = 29 + (176 - 7 - 29 - 94) / 2 =
        // 52, so the lanes sit at 52, 90 and 128. With 9 lanes on the wide GUI, first = 29 + (210
        // - 7 - 29 - 170) / 2 = 31.
        int first = LABEL_X + (width(lines) - STRIP_X - LABEL_X - span) / 2;
        return first + line * pitch;
    }

    public static int inputX(int lines, int line) {
        return machine(lines) ? 54 : laneX(lines, line) + 1;
    }

    public static int inputY(int lines) {
        return machine(lines) ? 36 : 35;
    }

    public static int outputX(int lines, int line) {
        return machine(lines) ? 128 : laneX(lines, line) + 1;
    }

    public static int outputY(int lines) {
        return machine(lines) ? 36 : 79;
    }

    /** The arrow between the two slots. */
    public static int arrowX(int lines, int line) {
        return machine(lines) ? 75 : laneX(lines, line) + 5;
    }

    public static int arrowY(int lines) {
        return machine(lines) ? 40 : 55;
    }

    /** The chance row's top edge. */
    public static int stripY(int lines) {
        return machine(lines) ? 58 : 100;
    }

    /** Left x of a cell panel. */
    public static int cellX(int cell) {
        return CELL_X + CELL_PITCH * cell;
    }

    public static int cellY(int lines) {
        return stripY(lines) + 4;
    }

    /** The powered slot bar runs from BARS_X to the right strip. */
    public static int barsWidth(int lines) {
        // The width is 64 on the standard GUI and 98 on the wide one.
        return width(lines) - STRIP_X - BARS_X;
    }

    public static int maxY(int lines) {
        return stripY(lines) + 27;
    }

    public static int lowRowY(int lines) {
        return maxY(lines) + 1;
    }

    public static int energyY(int lines) {
        return lowRowY(lines) - 1;
    }

    public static int powerHeight(int lines) {
        // This is 47 for the machine and 89 for a factory, ending 5 pixels above the low row.
        return lowRowY(lines) - 2 - 3 - POWER_Y;
    }

    /** The inventory caption, a fixed distance above the GUI bottom. */
    public static int inventoryLabelY(int lines) {
        // This is 107 for the machine and 149 for a factory.
        return height(lines) - 8 - 86;
    }

    public static int inventoryXOffset(int lines) {
        // The player inventory is centred: 0 on the standard GUI, 17 on the wide one.
        return (width(lines) - STANDARD_WIDTH) / 2;
    }

    public static int inventoryYOffset(int lines) {
        // This is 34 for the machine and 76 for a factory.
        return height(lines) - 167;
    }
}
