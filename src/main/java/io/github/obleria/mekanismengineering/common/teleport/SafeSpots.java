package io.github.obleria.mekanismengineering.common.teleport;

/**
 * Decides where a machine may stand on a landing and searches for the
 * nearest such spot around a requested position.
 *
 * <p>A spot is safe when the block underfoot is floor, feet are open or
 * water, head height is open, and none of the four horizontal neighbours at
 * feet or head height is a hazard.
 *
 * <p>Works over an abstract {@link Terrain}, so it needs no level.
 */
public final class SafeSpots {
    public enum Cell {
        /** Nothing in the way. */
        OPEN,
        /** Water; feet may stand in it. */
        WATER,
        /** Dangerous; no neighbour of feet or head may be this. */
        DANGER,
        /** Solid, can be stood on. */
        FLOOR,
        /** Solid block in the way. */
        BLOCKED,
        /** Outside the known area; treated as a hazard. */
        OUT
    }

    /** Terrain lookup; {@link #beside} is used for neighbour cells and defaults to {@link #at}. */
    @FunctionalInterface
    public interface Terrain {
        Cell at(int x, int y, int z);

        /**
         * Overriding this lets neighbour checks see different cells than the column itself, for
         * example OUT beyond a loaded area.
         */
        default Cell beside(int x, int y, int z) {
            return at(x, y, z);
        }
    }

    /** How far the search may go down, up and outward in rings. */
    public record Limits(int down, int up, int ring) {
        public static final Limits DEFAULT = new Limits(32, 32, 4);
    }

    /**
     * Offsets are (dx, dz) in the four horizontal directions; diagonal neighbours are never
     * checked.
     */
    private static final int[][] SIDES = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

    private SafeSpots() {}

    /** A machine fits with its feet on (x, y, z): floor under it, clear up to head height, and nothing dangerous around. */
    public static boolean safe(Terrain terrain, int x, int y, int z) {
        if (terrain.at(x, y - 1, z) != Cell.FLOOR) return false;
        Cell feet = terrain.at(x, y, z);
        if (feet != Cell.OPEN && feet != Cell.WATER) return false;
        // Head height must be OPEN, so a spot with water at head height is refused.
        if (terrain.at(x, y + 1, z) != Cell.OPEN) return false;
        // Horizontal neighbours at feet and head height.
        for (int[] side : SIDES) {
            // Only DANGER and OUT beside the machine refuse a spot; BLOCKED or WATER neighbours
            // are fine.
            if (hazard(terrain.beside(x + side[0], y, z + side[1]))) return false;
            if (hazard(terrain.beside(x + side[0], y + 1, z + side[1]))) return false;
        }
        return true;
    }

    private static boolean hazard(Cell neighbour) {
        // Danger and unknown cells are both off limits.
        return neighbour == Cell.DANGER || neighbour == Cell.OUT;
    }

    /** The nearest safe foot cell to (x, y, z), or null when none fits inside the limits. */
    public static Spot find(Terrain terrain, int x, int y, int z, Limits limits) {
        // When the requested cell is solid, columns are searched upward first.
        Cell requested = terrain.at(x, y, z);
        // The requested cell is read once, and that choice of direction applies to every column in
        // every ring.
        boolean inRock = requested == Cell.FLOOR || requested == Cell.BLOCKED;
        // Ring 0 is the requested column itself. Rings grow by the larger of |dx| and |dz|, so the
        // first hit is nearest by that measure and ties go to the lowest dx, then the lowest dz.
        for (int ring = 0; ring <= limits.ring(); ring++) {
            Spot spot = ring(terrain, x, y, z, ring, limits, inRock);
            if (spot != null) return spot;
        }
        return null;
    }

    private static Spot ring(Terrain terrain, int x, int y, int z, int ring, Limits limits, boolean inRock) {
        for (int dx = -ring; dx <= ring; dx++) {
            for (int dz = -ring; dz <= ring; dz++) {
                // Only the border of the square is visited: ring r has 8r columns, for example 16
                // for ring 2, so no column is scanned twice.
                if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                Integer feet = column(terrain, x + dx, y, z + dz, limits, inRock);
                if (feet != null) return new Spot(x + dx, feet, z + dz);
            }
        }
        return null;
    }

    /**
     * The safe foot height in this column nearest the requested one: the
     * requested height itself, else a scan in the first direction (up when
     * {@code upFirst}, otherwise down), then in the other, each within the
     * limits. Null when nothing fits.
     */
    private static Integer column(Terrain terrain, int x, int y, int z, Limits limits, boolean upFirst) {
        if (safe(terrain, x, y, z)) return y;
        int first = upFirst ? 1 : -1;
        for (int pass = 0; pass < 2; pass++) {
            int step = pass == 0 ? first : -first;
            // Down and up have separate reaches, so the scan covers y - down to y + up.
            int reach = step < 0 ? limits.down() : limits.up();
            for (int d = 1; d <= reach; d++) {
                // The whole first direction is scanned before the other. With upFirst, a safe spot
                // at y + 5 wins over one at y - 1.
                if (safe(terrain, x, y + step * d, z)) return y + step * d;
            }
        }
        return null;
    }

    public record Spot(int x, int y, int z) {}
}
