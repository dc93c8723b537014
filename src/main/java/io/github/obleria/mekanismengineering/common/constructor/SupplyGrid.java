package io.github.obleria.mekanismengineering.common.constructor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

// Rows of nine, as many rows as the list needs, at least two.
public final class SupplyGrid {

    /** Cells per row. */
    public static final int COLUMNS = 9;
    /** The minimum number of rows. */
    public static final int ROWS = 2;
    public static final int CELLS = COLUMNS * ROWS;

    private SupplyGrid() {
    }

    /** Whole rows for the kinds, never fewer than the minimum. */
    public static int rows(int kinds) {
        // Ceiling division: 10 kinds give (10 + 8) / 9 = 2 rows and 19 give 3. Zero kinds still
        // give the two-row minimum.
        return Math.max(ROWS, (kinds + COLUMNS - 1) / COLUMNS);
    }

    /**
     * The kinds worth a cell, up to {@code limit}: those the plan asks for, plus those already held.
     */
    public static List<Integer> roles(List<PlanRole> roles, IntUnaryOperator held, int limit) {
        List<Integer> shown = new ArrayList<>();
        // Indices at or past the limit are never shown. held is asked by role index, and only when
        // the plan needs none of that kind.
        for (int index = 0; index < Math.min(roles.size(), limit); index++) {
            if (roles.get(index).need() > 0 || held.applyAsInt(index) > 0) {
                shown.add(index);
            }
        }
        return shown;
    }
}
