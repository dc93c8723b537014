package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.constructor.StructureKind;

/** Row geometry of the constructor screen's configuration block. */
record ConstructorConfigLayout(int modules, boolean ports,
                               boolean modes, boolean fixedSize) {
    // Maximum module count
    static final int MAX_MODULES = 3;
    // Panel height
    static final int HEIGHT = 184;
    // Y of the size row
    static final int SIZE_Y = 18;
    static final int SECTION_Y = 76, FIXED_SECTION_Y = 48, MODULE_PITCH = 14, ROW_PITCH = 18;
    // First line under each configuration header
    static final int FIRST_LINE = 12;
    // Gap from the module count line to the first port row
    private static final int FIRST_PORT_ROW = 16;
    // Last panel pixel a configuration row may reach
    private static final int LIMIT = HEIGHT - 2;

    static ConstructorConfigLayout of(StructureKind kind) {
        return new ConstructorConfigLayout(kind.modules().size(),
                kind.portsConfigurable(), kind.modesConfigurable(), kind.fixedSize());
    }

    // Fixed-size kinds have no size row, so the section sits higher
    int modulesY() {
        return fixedSize ? FIXED_SECTION_Y : SECTION_Y;
    }

    // Kinds with neither column render no configuration block at all
    boolean group() {
        return modules > 0 || ports;
    }

    int moduleY(int row) {
        return modulesY() + FIRST_LINE + row * MODULE_PITCH;
    }

    int countY() {
        // The count line takes the slot a further module row would occupy.
        return moduleY(modules);
    }

    int rowY(int row) {
        return countY() + FIRST_PORT_ROW + row * ROW_PITCH;
    }

    // How many port rows fit before the panel end
    int rows() {
        // For example, with three modules and a size row: moduleY(3) = 76 + 12 + 42 = 130, rowY(0)
        // = 146, and (182 - 146) / 18 = 2 rows.
        return modes ? Math.max(0, (LIMIT - rowY(0)) / ROW_PITCH) : 0;
    }

    int first(int total, int requested) {
        // Clamps the first visible row to 0..total - rows. It is 0 when everything fits.
        return Math.max(0, Math.min(requested, total - rows()));
    }

    // Wheel scrolls the port list only where the cursor sits inside the list itself
    boolean scrollsPorts(int total, double mouseX, double mouseY, int panelX, int panelY) {
        return rows() != 0 && total > rows()
                && mouseX >= panelX && mouseY >= panelY + rowY(0);
    }

    // A downward wheel moves one row down, otherwise one row up, clamped
    int scrolled(int total, int first, double deltaY) {
        // The inner call clamps a stale index before stepping, so scrolling responds right away.
        return first(total, first(total, first) + (deltaY < 0 ? 1 : -1));
    }

    // An axis is fixed when its minimum and maximum sizes match
    static boolean fixed(StructureKind kind, int axis) {
        return side(kind.min(), axis) == side(kind.max(), axis);
    }

    static boolean resizable(StructureKind kind, int axis, int dimension, int sign) {
        if (fixed(kind, axis)) {
            return false;
        }
        return sign < 0 ? dimension > side(kind.min(), axis) : dimension < side(kind.max(), axis);
    }

    // Axis 0 is width, 1 height, 2 depth
    private static int side(StructureKind.Dims dims, int axis) {
        int[] length = {dims.w(), dims.h(), dims.d()};
        // Axis outside 0..2 throws an index exception.
        return length[axis];
    }

    int thumbHeight(int total, int track) {
        // The thumb is proportional with a 6-pixel floor: track 36, 2 rows and 10 ports give 7.
        return total <= rows() ? track : Math.min(track, Math.max(6, track * rows() / total));
    }

    int thumbTop(int total, int first, int track) {
        int range = total - rows();
        // For example, track 36, thumb 7, range 8 and first 4 give 29 × 4 / 8 = 14.
        return range <= 0 ? 0 : (track - thumbHeight(total, track)) * first(total, first) / range;
    }
}
