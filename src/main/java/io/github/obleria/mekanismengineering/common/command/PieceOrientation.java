package io.github.obleria.mekanismengineering.common.command;

import io.github.obleria.mekanismengineering.common.refinery.RefineryTemplate;

/**
 * Facing and axis of a template piece, derived from its offset from the controller.
 */
public final class PieceOrientation {
    private PieceOrientation() {
    }

    /** The quarter turns for this cell's facing; 0 on the controller itself. */
    public static int facingTurns(RefineryTemplate.Cell cell) {
        if (cell.role() == RefineryTemplate.Role.CONTROLLER) {
            return 0;
        }
        // The x rims are tested before dz, so a corner cell on an x rim takes the x facing.
        if (cell.dx() == RefineryTemplate.MIN_DX) return 3;
        if (cell.dx() == RefineryTemplate.MAX_DX) return 1;
        // Cells that are neither on an x rim nor at MAX_DZ, including the MIN_DZ side, face 0.
        return cell.dz() == RefineryTemplate.MAX_DZ ? 2 : 0;
    }

    /** Whether a girder on the x = -8 or x = 1 rim runs along z in the unrotated shape. */
    public static boolean alongZ(RefineryTemplate.Cell cell) {
        return cell.blockId().equals("ore_refinery_girder") && (cell.dx() == RefineryTemplate.MIN_DX || cell.dx() == RefineryTemplate.MAX_DX);
    }

    /** The axis after {@code turns} quarter turns: an odd number of turns swaps x and z. */
    public static boolean alongZ(RefineryTemplate.Cell cell, int turns) {
        // == binds tighter than ^. Negative odd turns also give turns & 1 == 1.
        return alongZ(cell) ^ (turns & 1) == 1;
    }
}
