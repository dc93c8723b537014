package io.github.obleria.mekanismengineering.common.constructor;

import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

/**
 * The ore refinery in plan cells. Plan z is the template's {@code dz}, so the controller's row
 * faces the constructor, and plan x is the template's {@code dx} shifted to start at 0.
 */
final class PlanRefinery {

    private PlanRefinery() {
    }

    /** The controller's cell: the template's origin. */
    static int[] controllerAt() {
        return new int[] {-RefineryTemplate.MIN_DX, 0, 0};
    }

    /**
     * The role of a plan cell: the cell's own block, air where the template leaves a cell free
     * or optional, casing where it offers accelerators.
     */
    static String roleAt(int x, int y, int z) {
        int dx = x + RefineryTemplate.MIN_DX;
        for (RefineryTemplate.Cell cell : RefineryTemplate.cells()) {
            if (cell.dx() == dx && cell.dy() == y && cell.dz() == z) {
                return switch (cell.rule()) {
                    case EXACT, ACCELERATOR_OR_CASING -> cell.blockId();
                    case FREE, OPTIONAL_MODULE -> "air";
                };
            }
        }
        return "air";
    }
}
