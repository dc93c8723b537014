package io.github.obleria.mekanismengineering.common.refinery;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Resolves the cells of a {@link RefineryPieces} piece into where it must stand, and into a
 * shape the overlay can phrase in words.
 * <p>
 * A piece sometimes stands as one block, a straight run along x, a vertical column, or a shape
 * with no single layout at all.
 */
public final class RefineryPlacement {

    /** The layout a piece&rsquo;s cells form, which is how the overlay phrases their position. */
    public enum Shape {
        /** A piece occupying exactly one cube. */
        SINGLE,
        /** Several contiguous cubes in a straight line along x. */
        ROW,
        /** Several contiguous cubes stacked vertically in the same column. */
        COLUMN,
        /** Anything else; there is no layout to state. */
        SCATTERED
    }

    /** A cube expressed as an offset from the controller, as {@link RefinerySheet#fromController} reads it. */
    public record Offset(int x, int y, int z) {

        public boolean isOrigin() {
            return x == 0 && y == 0 && z == 0;
        }
    }

    /**
     * Where a piece must stand and how to phrase it.
     * <p>
     * {@code layer} and {@code lastLayer} count from one: they are the lowest and highest
     * {@code y} of the piece plus one. {@code row} is the {@code z} of {@code first}, the lowest
     * cube by y, then z, then x.
     */
    public record Placement(Shape shape, int layer, int lastLayer, int row, int count, Offset first) {}

    private RefineryPlacement() {}

    /** Resolves where {@code piece} sits, in offsets from the controller. */
    public static Placement of(RefineryPieces.Piece piece) {
        // Offsets go through RefinerySheet.fromController, so x here is the grid's dx negated,
        // while y and z match the grid.
        List<Offset> offsets = piece.places().stream().map(RefineryPlacement::offset).toList();
        // A piece with no places has no lowest cube, so orElseThrow fails. Every piece must have
        // at least one place.
        Offset first = offsets.stream()
                .min(Comparator.comparingInt(Offset::y)
                                .thenComparingInt(Offset::z)
                                .thenComparingInt(Offset::x))
                .orElseThrow();
        // Layers count from one, so a piece whose cubes span y 0 to 2 gives layer 1 and lastLayer
        // 3.
        int lastLayer = offsets.stream().mapToInt(Offset::y).max().orElseThrow() + 1;
        return new Placement(shape(offsets), first.y() + 1, lastLayer, first.z(), offsets.size(), first);
    }

    /**
     * The Y layer a piece belongs to on the block map, counted from zero: the layer holding most
     * of its cells, the lowest one on a tie.
     */
    public static int mapLayer(RefineryPieces.Piece piece) {
        // Starting below zero lets layer 0 win when no layer holds a cell. The strict > below
        // keeps the lowest layer on a tie.
        int best = 0;
        int bestCount = -1;
        for (int layer = 0; layer < RefinerySheet.layers(); layer++) {
            int here = layer;
            int count = (int) piece.places().stream().filter(cell -> cell.dy() == here).count();
            if (count > bestCount) {
                best = layer;
                bestCount = count;
            }
        }
        return best;
    }

    private static Offset offset(RefineryTemplate.Cell cell) {
        int[] at = RefinerySheet.fromController(cell);
        return new Offset(at[0], at[1], at[2]);
    }

    private static Shape shape(List<Offset> offsets) {
        // This is checked first, so one cube is never reported as a row or a column.
        if (offsets.size() == 1) {
            return Shape.SINGLE;
        }
        // A row needs one y, one z, and x values with no gaps or repeats. The order of the offsets
        // does not matter.
        if (offsets.stream().map(Offset::y).distinct().count() == 1
                && offsets.stream().map(Offset::z).distinct().count() == 1
                && contiguous(offsets.stream().mapToInt(Offset::x).toArray())) {
            return Shape.ROW;
        }
        if (offsets.stream().map(Offset::x).distinct().count() == 1
                && offsets.stream().map(Offset::z).distinct().count() == 1
                && contiguous(offsets.stream().mapToInt(Offset::y).toArray())) {
            return Shape.COLUMN;
        }
        return Shape.SCATTERED;
    }

    /**
     * The values must be distinct and fill their range. {3, 4, 5} spans 5 - 3 + 1 = 3 and passes.
     * {3, 5} spans 3 with two values and fails. {3, 3, 4} fails on the repeat.
     */
    private static boolean contiguous(int[] values) {
        int min = Arrays.stream(values).min().orElse(0);
        int max = Arrays.stream(values).max().orElse(0);
        return max - min + 1 == values.length && Arrays.stream(values).distinct().count() == values.length;
    }
}
