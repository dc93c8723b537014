package io.github.obleria.mekanismengineering.common.refinery;

/**
 * The minimap of one layer as data, so the painting stays thin.
 */
public final class RefineryMiniMap {

    private RefineryMiniMap() {}

    /**
     * What a cell of a layer is drawn as.
     */
    public enum Tile {
        /** The cell holds the shown part. */
        PLACE,
        /** The shown part is one of several that fill this cell. */
        CHOICE,
        /** Some other part. */
        OTHER,
        /** A cell the template leaves free. */
        FREE,
        /** The optional module's cell. */
        OPTIONAL
    }

    /**
     * One layer as a grid, indexed {@code [row][column]}, with rows by z and columns by x.
     *
     * @param piece the part to show, or {@code null} for every solid cell
     */
    public static Tile[][] tiles(int layer, RefineryPieces.Piece piece) {
        Tile[][] grid = new Tile[RefineryTemplate.SIZE_Z][RefineryTemplate.SIZE_X];
        for (RefineryTemplate.Cell cell : RefineryTemplate.cells()) {
            if (cell.dy() == layer) {
                // Both axes are flipped, so a cell at dz = MAX_DZ and dx = MAX_DX lands at [0][0].
                // Positions with no cell on this layer stay null.
                grid[RefineryTemplate.MAX_DZ - cell.dz()][RefineryTemplate.MAX_DX - cell.dx()] = tile(cell, piece);
            }
        }
        return grid;
    }

    private static Tile tile(RefineryTemplate.Cell cell, RefineryPieces.Piece piece) {
        // Tested before takes, which is also true for choices. In the other order every choice
        // would show as PLACE.
        if (piece != null && piece.choice(cell)) {
            return Tile.CHOICE;
        }
        // Without a part every solid cell is shown as a place.
        if (piece == null ? RefinerySheet.solid(cell) : piece.takes(cell)) {
            return Tile.PLACE;
        }
        return switch (cell.rule()) {
            case FREE -> Tile.FREE;
            case OPTIONAL_MODULE -> Tile.OPTIONAL;
            default -> Tile.OTHER;
        };
    }
}
