package io.github.obleria.mekanismengineering.common.refinery;

/**
 * How the blueprint draws each cell, as a function of the focus and the x-ray mode.
 */
public final class RefineryLook {

    private RefineryLook() {}

    /** X-ray draws the unfocused structure as ghosts; alone hides it. */
    public enum Mode {
        XRAY,
        ALONE
    }

    /**
     * How one cell is drawn. The controller outside the focus is drawn as a MARKER rather than a ghost.
     */
    public enum Look {
        SOLID, GHOST, MARKER, HIDDEN, ABSENT
    }

    /**
     * What the camera is about: one part, one layer, or nothing.
     */
    public record Focus(RefineryPieces.Piece piece, int layer) {

        public static final Focus NONE = new Focus(null, -1);

        public static Focus of(RefineryPieces.Piece piece) {
            return new Focus(piece, -1);
        }

        public static Focus ofLayer(int layer) {
            return new Focus(null, layer);
        }

        public boolean any() {
            // NONE has neither a part nor a layer of 0 or more, so it is the only unfocused value
            // built here.
            return piece != null || layer >= 0;
        }
    }

    /** How the cell is drawn under the given focus and mode. */
    public static Look of(RefineryTemplate.Cell cell, Focus focus, Mode mode) {
        boolean solid = RefinerySheet.solid(cell);
        // With nothing focused every solid cell is drawn plainly, whatever the mode.
        if (!focus.any()) {
            return solid ? Look.SOLID : Look.ABSENT;
        }
        // Checked before the controller case, so a controller inside the focus is drawn SOLID, not
        // as a marker.
        if (lit(cell, focus)) {
            return Look.SOLID;
        }
        if (cell.role() == RefineryTemplate.Role.CONTROLLER) {
            return Look.MARKER;
        }
        // A non-solid cell outside the focus is ABSENT in both modes. Only solid cells differ
        // between GHOST and HIDDEN.
        return solid ? (mode == Mode.XRAY ? Look.GHOST : Look.HIDDEN) : Look.ABSENT;
    }

    private static boolean lit(RefineryTemplate.Cell cell, Focus focus) {
        // A part focus wins when both a part and a layer are set. It lights every cell the part
        // takes, places and choices alike, with no solid check. A layer focus lights only solid
        // cells at that dy.
        return focus.piece() != null ? focus.piece().takes(cell) : RefinerySheet.solid(cell) && cell.dy() == focus.layer();
    }

    private static final float STRUCTURE_ALPHA = 0.30f;
    private static final float EQUIPMENT_ALPHA = 0.55f;

    /**
     * Fraction of a ghost's alpha it is lifted by: 7.5% for structure blocks, 13.75% for equipment.
     */
    private static final float GHOST_LIFT = 0.25f;

    /** The alpha a ghost of this cell is drawn at. */
    public static float ghostAlpha(RefineryTemplate.Cell cell) {
        return switch (RefinerySheet.kind(cell)) {
            case CASING, PILLARS, GIRDERS, ACCELERATORS -> STRUCTURE_ALPHA;
            default -> EQUIPMENT_ALPHA;
        };
    }

    /** How far a ghost is lifted, {@link #GHOST_LIFT} of its alpha. */
    public static float ghostLift(RefineryTemplate.Cell cell) {
        return ghostAlpha(cell) * GHOST_LIFT;
    }

    /**
     * Whether a face should be culled because of its neighbour: a solid opaque cube culls it, and a ghost
     * culls against another ghost.
     */
    public static boolean cullsFace(Look self, Look neighbour, boolean neighbourIsOpaqueCube) {
        // A ghost is not culled by a solid neighbour that is not an opaque cube, and a solid face
        // is never culled by a ghost.
        return neighbour == Look.SOLID && neighbourIsOpaqueCube
                || self == Look.GHOST && neighbour == Look.GHOST;
    }
}
