package io.github.obleria.mekanismengineering.common.constructor;

/**
 * The role of each cell for every multiblock kind, in a box of {@code w x h x d} cells with
 * {@code x, y, z} from 0. Walls take the kind's casing; ports and modules are laid over them
 * by {@link PlanPorts}.
 */
final class PlanShapes {

    /** The SPS face: 0 outside the structure, 1 casing only, 2 casing or a port. */
    private static final int[][] SPS_FACE = {
            {0, 0, 1, 1, 1, 0, 0},
            {0, 1, 2, 2, 2, 1, 0},
            {1, 2, 2, 2, 2, 2, 1},
            {1, 2, 2, 2, 2, 2, 1},
            {1, 2, 2, 2, 2, 2, 1},
            {0, 1, 2, 2, 2, 1, 0},
            {0, 0, 1, 1, 1, 0, 0}
    };

    private PlanShapes() {
    }

    static String roleAt(StructureKind kind, int w, int h, int d, int dx, int dy, int dz) {
        boolean wall = faces(w, h, d, dx, dy, dz) > 0;
        return switch (kind) {
            case INDUCTION_MATRIX -> wall ? PlanLayouts.CASING : matrixInside(w, h, d, dx, dy, dz);
            case DYNAMIC_TANK -> wall ? PlanLayouts.TANK : "air";
            case THERMOELECTRIC_BOILER -> wall ? PlanLayouts.BOILER_CASING
                    : dy == 1 ? PlanLayouts.ELEMENT
                    : dy == disperserLayer(h) ? PlanLayouts.DISPERSER
                    : "air";
            // A floor and a ring of walls, open at the top.
            case THERMAL_EVAPORATION -> dy == 0 || dx == 0 || dx == w - 1 || dz == 0 || dz == d - 1
                    ? PlanLayouts.EVAPORATION_BLOCK : "air";
            case INDUSTRIAL_TURBINE -> turbine(w, h, d, dx, dy, dz, wall);
            case FISSION_REACTOR -> wall ? PlanLayouts.FISSION_CASING : fissionInside(h, dx, dy, dz);
            case SPS -> wall ? (sps(w, h, d, dx, dy, dz) == 0 ? "free" : PlanLayouts.SPS_CASING) : "air";
            // The frame leaves the edges out.
            case FUSION_REACTOR -> !wall ? "air" : faces(w, h, d, dx, dy, dz) > 1 ? "free" : PlanLayouts.FUSION_FRAME;
            case ORE_REFINERY -> PlanRefinery.roleAt(dx, dy, dz);
        };
    }

    /** The role walls take, the one ports and wall modules replace; null for the refinery. */
    static String casing(StructureKind kind) {
        return switch (kind) {
            case INDUCTION_MATRIX -> PlanLayouts.CASING;
            case DYNAMIC_TANK -> PlanLayouts.TANK;
            case THERMOELECTRIC_BOILER -> PlanLayouts.BOILER_CASING;
            case THERMAL_EVAPORATION -> PlanLayouts.EVAPORATION_BLOCK;
            case INDUSTRIAL_TURBINE -> PlanLayouts.TURBINE_CASING;
            case FISSION_REACTOR -> PlanLayouts.FISSION_CASING;
            case SPS -> PlanLayouts.SPS_CASING;
            case FUSION_REACTOR -> PlanLayouts.FUSION_FRAME;
            case ORE_REFINERY -> null;
        };
    }

    /**
     * Whether a wall cell may take a port or a wall module: it lies on one face only, and the
     * kind allows it there (the turbine below its dispersers, the SPS on its flat faces).
     */
    static boolean portable(StructureKind kind, int w, int h, int d, int dx, int dy, int dz) {
        if (faces(w, h, d, dx, dy, dz) != 1) {
            return false;
        }
        return switch (kind) {
            case INDUSTRIAL_TURBINE -> dy < complexLayer(h);
            case SPS -> sps(w, h, d, dx, dy, dz) == 2;
            default -> true;
        };
    }

    /** On how many faces of the box a cell lies: 0 inside, 1 on a wall, 2 or 3 on an edge. */
    static int faces(int w, int h, int d, int dx, int dy, int dz) {
        int faces = 0;
        if (dx == 0 || dx == w - 1) {
            faces++;
        }
        if (dy == 0 || dy == h - 1) {
            faces++;
        }
        if (dz == 0 || dz == d - 1) {
            faces++;
        }
        return faces;
    }

    /**
     * Induction providers fill the lowest inside layer and cells the rest; a single inside layer
     * puts its providers on its first row, and a single inside row on its first cell.
     */
    private static String matrixInside(int w, int h, int d, int dx, int dy, int dz) {
        boolean provider;
        if (h > 3) {
            provider = dy == 1;
        } else if (d > 3) {
            provider = dz == 1;
        } else {
            provider = dx == 1;
        }
        return provider ? PlanLayouts.PROVIDER : PlanLayouts.CELL;
    }

    /** The boiler's disperser layer, halfway up: water and elements below, steam above. */
    private static int disperserLayer(int h) {
        return h / 2;
    }

    /** The turbine's complex and disperser layer, with one layer for the coil above it. */
    private static int complexLayer(int h) {
        return h - 3;
    }

    /**
     * The turbine: a rotor shaft up the centre to the rotational complex, dispersers around the
     * complex, a coil on top of it and vents in the roof.
     */
    private static String turbine(int w, int h, int d, int dx, int dy, int dz, boolean wall) {
        boolean centre = dx == (w - 1) / 2 && dz == (d - 1) / 2;
        int complex = complexLayer(h);
        if (wall) {
            return dy == h - 1 && faces(w, h, d, dx, dy, dz) == 1 ? PlanLayouts.VENT : PlanLayouts.TURBINE_CASING;
        }
        if (dy < complex) {
            return centre ? PlanLayouts.ROTOR : "air";
        }
        if (dy == complex) {
            return centre ? PlanLayouts.COMPLEX : PlanLayouts.DISPERSER;
        }
        return centre && dy == complex + 1 ? PlanLayouts.COIL : "air";
    }

    /** Fuel assembly columns on every other inside column, each topped by a control rod. */
    private static String fissionInside(int h, int dx, int dy, int dz) {
        if (dx % 2 == 0 || dz % 2 == 0) {
            return "air";
        }
        return dy == h - 2 ? PlanLayouts.ROD : PlanLayouts.FUEL;
    }

    /** The SPS grid value of a wall cell: the smallest over the faces it lies on. */
    private static int sps(int w, int h, int d, int dx, int dy, int dz) {
        int value = 2;
        if (dx == 0 || dx == w - 1) {
            value = Math.min(value, SPS_FACE[clamp(dy)][clamp(dz)]);
        }
        if (dy == 0 || dy == h - 1) {
            value = Math.min(value, SPS_FACE[clamp(dx)][clamp(dz)]);
        }
        if (dz == 0 || dz == d - 1) {
            value = Math.min(value, SPS_FACE[clamp(dx)][clamp(dy)]);
        }
        return value;
    }

    private static int clamp(int at) {
        return Math.max(0, Math.min(SPS_FACE.length - 1, at));
    }
}
