package io.github.obleria.mekanismengineering.common.constructor;

/** Side of the shell a cell is facing. */
public enum PlanFace {
    NORTH, EAST, SOUTH, WEST, UP, DOWN;

    /**
     * Side a shell cell faces, picked in a fixed order so edges and corners have
     * exactly one.
     */
    public static PlanFace outward(int w, int h, int d, int dx, int dy, int dz) {
        // The checks run X sides first, then Z, then Y. An edge or corner cell therefore gets the
        // first side that matches.
        if (dx == 0) {
            return WEST;
        }
        if (dx == w - 1) {
            return EAST;
        }
        if (dz == d - 1) {
            return SOUTH;
        }
        if (dz == 0) {
            return NORTH;
        }
        if (dy == h - 1) {
            return UP;
        }
        // A cell on no shell side falls back to NORTH.
        return dy == 0 ? DOWN : NORTH;
    }

    public boolean vertical() {
        return this == UP || this == DOWN;
    }
}
