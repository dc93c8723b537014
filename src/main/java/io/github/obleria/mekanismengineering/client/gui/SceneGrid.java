package io.github.obleria.mekanismengineering.client.gui;

import io.github.obleria.mekanismengineering.common.constructor.PlanCell;
import io.github.obleria.mekanismengineering.common.constructor.PlanRole;
import io.github.obleria.mekanismengineering.common.constructor.StructurePlan;
import io.github.obleria.mekanismengineering.common.refinery.ConnectedPlaces;

import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Objects;
import java.util.function.IntPredicate;

/**
 * A structure plan laid out as a grid of cells: what block each cell holds, the order it is built
 * in, and how it joins its neighbours. Also answers which block a line through the scene hits.
 */
final class SceneGrid {
    /** The six neighbour offsets. */
    private static final int[][] SIDES = {
        {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}
    };

    /** What no collision means to {@link #enter}: an empty span, near after far. */
    private static final double[] MISS = {1, 0};

    /** Share of the room the machine is fitted into. */
    private static final float MARGIN = 0.92f;

    private final int width;
    private final int height;
    private final int depth;
    /** Block id per cell; {@code null} where nothing is drawn. */
    private final String[] blocks;

    /** Position of each cell in the plan's build order. */
    private final int[] order;

    /** Connection bits per cell, from {@link ConnectedPlaces}. */
    private int[] joints;

    private SceneGrid(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        blocks = new String[width * height * depth];
        order = new int[blocks.length];
        joints = new int[blocks.length];
    }

    static SceneGrid of(StructurePlan plan) {
        SceneGrid grid = new SceneGrid(plan.width(), plan.height(), plan.depth());
        List<PlanCell> cells = plan.cells();
        // Centres dx across the width: at width 5, half is 2 and dx -2 to 2 lands on x 0 to 4.
        int half = (plan.width() - 1) / 2;
        // A dz of gap + 1 lands on z 0; with a gap of 2, dz 3 is the first row.
        int front = plan.gap() + 1;
        for (int i = 0; i < cells.size(); i++) {
            PlanCell cell = cells.get(i);
            int at = grid.index(cell.dx() + half, cell.dy(), cell.dz() - front);
            grid.blocks[at] = drawnBlock(cell.role());
            // A cell's order is its index in the plan, so a later cell at the same place
            // overwrites both block and order.
            grid.order[at] = i;
        }
        // Solved only once every block is placed, since each joint depends on its neighbours.
        grid.joints = ConnectedPlaces.solve(
                grid.width, grid.height, grid.depth, grid.blocks);
        return grid;
    }

    /** Air and free cells lay nothing down. */
    private static String drawnBlock(PlanRole role) {
        // A role naming minecraft:air is treated as empty too.
        return role.isAir() || role.isFree() || "minecraft:air".equals(role.block())
                ? null
                : role.block();
    }

    int width() {
        return width;
    }

    int height() {
        return height;
    }

    int depth() {
        return depth;
    }

    int index(int x, int y, int z) {
        // x runs fastest, then z, then y, so each floor is a run of width * depth cells and lower
        // floors come first; at width 3 and depth 4, (1, 2, 3) is cell 34.
        return (y * depth + z) * width + x;
    }

    int x(int at) {
        return at % width;
    }

    int y(int at) {
        return at / (width * depth);
    }

    int z(int at) {
        return (at / width) % depth;
    }

    String block(int at) {
        return blocks[at];
    }

    int joint(int at) {
        return joints[at];
    }

    int order(int at) {
        return order[at];
    }

    // --- comparing two grids ----------------------------------------------

    boolean sameBox(SceneGrid other) {
        // A null other never matches.
        return other != null
                && other.width == width
                && other.height == height
                && other.depth == depth;
    }

    /** The cells whose block differs from {@code before}; empty if the boxes differ. */
    BitSet changed(SceneGrid before) {
        BitSet changed = new BitSet();
        if (!sameBox(before)) {
            return changed;
        }
        for (int at = 0; at < blocks.length; at++) {
            if (!Objects.equals(blocks[at], before.blocks[at])) {
                changed.set(at);
            }
        }
        return changed;
    }

    // --- reading out ------------------------------------------------------

    /** The cells on the shown floors that hold a block and have at least one uncovered side. */
    int[] shown(int floors, IntPredicate covers) {
        // The shown floors are a prefix of the array; floors above height are clamped.
        int last = Math.min(floors, height) * width * depth;
        int[] shown = new int[last];
        int count = 0;
        for (int at = 0; at < last; at++) {
            if (blocks[at] != null && exposed(at, floors, covers)) {
                shown[count++] = at;
            }
        }
        return Arrays.copyOf(shown, count);
    }

    private boolean exposed(int at, int floors, IntPredicate covers) {
        int x = x(at);
        int y = y(at);
        int z = z(at);
        for (int[] side : SIDES) {
            // Sides facing below the bottom floor do not count.
            if (y + side[1] < 0) {
                continue;
            }
            if (!hiddenBy(x + side[0], y + side[1], z + side[2], floors, covers)) {
                return true;
            }
        }
        return false;
    }

    private boolean hiddenBy(int x, int y, int z, int floors, IntPredicate covers) {
        // Cells outside the grid or above the shown floors hide nothing, so the top shown floor
        // shows.
        if (x < 0 || x >= width || z < 0 || z >= depth || y >= Math.min(floors, height)) {
            return false;
        }
        int at = index(x, y, z);
        return blocks[at] != null && covers.test(at);
    }

    /**
     * Which drawn block the line crosses first, in the grid's own coordinates, or -1.
     *
     * <p>Walked in whole cells; only the lowest {@code floors} floors are considered.
     */
    int pick(double[] origin, double[] direction, int floors) {
        int top = Math.min(floors, height);
        double[] span = enter(origin, direction, top);
        // No overlap, or the whole span lies behind the line's start.
        if (span[0] > span[1] || span[1] < 0) {
            return -1;
        }
        // A line starting inside the box begins at 0, not at its negative entry.
        double start = Math.max(span[0], 0);

        int[] place = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] delta = new double[3];
        int[] size = {width, top, depth};
        for (int axis = 0; axis < 3; axis++) {
            double along = origin[axis] + direction[axis] * start;
            // Clamped because the entry point can sit exactly on the far face, where floor gives
            // size.
            place[axis] = Math.max(0, Math.min(size[axis] - 1, (int) Math.floor(along)));
            step[axis] = direction[axis] > 0 ? 1 : -1;
            // An axis the line runs along never crosses anything, and never has to be the next one.
            delta[axis] = direction[axis] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / direction[axis]);
            next[axis] = direction[axis] == 0
                    ? Double.POSITIVE_INFINITY
                    : (place[axis] + (direction[axis] > 0 ? 1 : 0) - origin[axis]) / direction[axis];
        }
        return walk(place, step, next, delta, size);
    }

    /** Cells in the order the line reaches them, and the first that holds a block. */
    private int walk(int[] place, int[] step, double[] next, double[] delta, int[] size) {
        while (place[0] >= 0 && place[0] < size[0]
                && place[1] >= 0 && place[1] < size[1]
                && place[2] >= 0 && place[2] < size[2]) {
            int at = index(place[0], place[1], place[2]);
            if (blocks[at] != null) {
                return at;
            }
            // Ties go to the higher axis.
            int axis = nearest(next);
            place[axis] += step[axis];
            next[axis] += delta[axis];
        }
        return -1;
    }

    private static int nearest(double[] next) {
        if (next[0] < next[1]) {
            return next[0] < next[2] ? 0 : 2;
        }
        return next[1] < next[2] ? 1 : 2;
    }

    /** The span of {@code t} where the line is inside the grid's lowest {@code top} floors. */
    private double[] enter(double[] origin, double[] direction, int top) {
        double[] size = {width, top, depth};
        double near = Double.NEGATIVE_INFINITY;
        double far = Double.POSITIVE_INFINITY;
        for (int axis = 0; axis < 3; axis++) {
            if (direction[axis] == 0) {
                // A line parallel to this axis and outside its slab never enters the box.
                if (origin[axis] < 0 || origin[axis] > size[axis]) {
                    // Cloned so a caller cannot change the shared MISS.
                    return MISS.clone();
                }
                continue;
            }
            // The t at each face of this axis's slab; the box is where all three slabs overlap.
            double low = -origin[axis] / direction[axis];
            double high = (size[axis] - origin[axis]) / direction[axis];
            near = Math.max(near, Math.min(low, high));
            far = Math.min(far, Math.max(low, high));
        }
        return new double[] {near, far};
    }

    /** How many screen pixels one block-length is, for a grid of this shape in a room of this size. */
    static float fit(int w, int h, int d, int roomWidth, int roomHeight) {
        // Half a block of margin on each side, so a 3 by 3 footprint measures hypot(4, 4), about
        // 5.66.
        double ground = Math.hypot(w + 1d, d + 1d);
        double whole = Math.sqrt(ground * ground + (double) h * h);
        // Width fits the ground diagonal, height the full one: a 3 by 2 by 3 grid in 200 by 150
        // gives min(35.4, 25) * 0.92 = 23.
        return (float) Math.min(roomWidth / ground, roomHeight / whole) * MARGIN;
    }
}
