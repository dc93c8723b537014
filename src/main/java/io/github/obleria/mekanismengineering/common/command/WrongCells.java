package io.github.obleria.mekanismengineering.common.command;

import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

/**
 * The cells of a refinery that disagree with the plan.
 */
public final class WrongCells {
    /** How many wrong cells are listed at most. */
    public static final int LISTED = 12;

    private WrongCells() {
    }

    /** Indices of the 120 template cells that {@code accepted} rejects, in order. */
    public static List<Integer> find(IntPredicate accepted) {
        var wrong = new ArrayList<Integer>();
        // Indices are visited in ascending order, and the predicate is called once for each. The
        // result is empty when every cell is accepted.
        for (var index = 0; index < RefineryTemplate.CELL_COUNT; index++) {
            if (!accepted.test(index)) {
                wrong.add(index);
            }
        }
        return wrong;
    }
}
