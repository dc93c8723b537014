package io.github.obleria.mekanismengineering.common.constructor;

/**
 * One block of a structure plan.
 *
 * @param dx  x offset
 * @param dy  y offset
 * @param dz  z offset
 * @param role block role, see {@link PlanRole}
 * @param master whether this block is the structure's master
 * @param mode mode index, or {@link #NO_MODE}
 */
public record PlanCell(int dx, int dy, int dz, PlanRole role, boolean master, int mode) {
    /** No mode applies to this cell. */
    public static final int NO_MODE = -1;

    public PlanCell(int dx, int dy, int dz, PlanRole role, boolean master) {
        this(dx, dy, dz, role, master, NO_MODE);
    }

    /** Whether this cell carries a mode. */
    public boolean hasMode() {
        // Any negative mode counts as none, not only NO_MODE.
        return mode >= 0;
    }
}
