/*
 * Finds the blocks the hologram needs to draw for a plan. solidPlaces marks every cell that is
 * neither air nor free in a flat grid, and buried drops cells whose six neighbours are all solid.
 * The remaining cells are packed with HologramParams.pack in grid order, with y outermost.
 */
package io.github.obleria.mekanismengineering.common.constructor;

import java.util.Arrays;

public final class HologramShell {
    public static final int MAX_CUBES = 5832;

    private HologramShell() {
    }

    /**
     * Packed offsets of the hologram's exposed solid blocks. A block whose six
     * neighbours are all solid cannot be seen and is left out.
     */
    public static int[] of(StructurePlan plan) {
        int w = plan.width();
        int h = plan.height();
        int d = plan.depth();
        if (w <= 0 || h <= 0 || d <= 0) {
            return new int[0];
        }
        // Same origin as HologramParams.minX and minZ, so these offsets line up with the synced
        // params; width 4 gives minX -1, covering -1..2.
        int minX = -(w - 1) / 2;
        int minZ = plan.gap() + 1;
        boolean[] solid = solidPlaces(plan, minX, minZ);
        int[] shell = new int[solid.length];
        int count = 0;
        for (int i = 0; i < solid.length; i++) {
            // The index decodes as x = i % w, z = i / w % d and y = i / (w*d), then shifts back by
            // minX and minZ to plan offsets.
            if (solid[i] && !buried(solid, w, h, d, i)) {
                shell[count++] = HologramParams.pack(i % w + minX, i / (w * d), i / w % d + minZ);
            }
        }
        return Arrays.copyOf(shell, count);
    }

    private static boolean[] solidPlaces(StructurePlan plan, int minX, int minZ) {
        boolean[] solid = new boolean[plan.width() * plan.height() * plan.depth()];
        for (PlanCell cell : plan.cells()) {
            // The flat index is (y*d + z)*w + x with x and z made zero-based, so each cell must
            // lie within the plan's extents.
            int place = (cell.dy() * plan.depth() + cell.dz() - minZ) * plan.width() + cell.dx() - minX;
            solid[place] = !cell.role().isAir() && !cell.role().isFree();
        }
        return solid;
    }

    private static boolean buried(boolean[] solid, int w, int h, int d, int i) {
        int x = i % w;
        int z = i / w % d;
        int y = i / (w * d);
        // Cells on any outer face are never buried, which also keeps all six neighbour indices
        // inside the array.
        boolean inside = x > 0 && x < w - 1 && y > 0 && y < h - 1 && z > 0 && z < d - 1;
        return inside && solid[i - 1] && solid[i + 1] && solid[i - w] && solid[i + w]
                && solid[i - w * d] && solid[i + w * d];
    }
}
