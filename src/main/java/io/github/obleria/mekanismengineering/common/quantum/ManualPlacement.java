package io.github.obleria.mekanismengineering.common.quantum;

// ─────────────────────────────────────────────────────────────────────────
// Manual placement — facing, distance and overlap
// ─────────────────────────────────────────────────────────────────────────

/**
 * Where a manually placed Quantum Dynamic Miner stands: the platform center
 * in front of the player, how much one zone overlaps another, and whether a
 * block lies inside a zone.
 */
public final class ManualPlacement {
    /** The smallest containment margin a placement will accept. */
    public static final int MIN_MARGIN = 1;
    /** The largest containment margin a placement will accept. */
    public static final int MAX_MARGIN = 8;
    /** The margin a fresh placement defaults to. */
    public static final int DEFAULT_MARGIN = 3;

    /** The radius of the miner's platform. */
    public static final int PLATFORM_RADIUS = 2;

    /** Unit x/z steps for directions 0-3: north, east, south, west. */
    private static final int[][] STEPS = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};

    /** The margin clamped to {@link #MIN_MARGIN}..{@link #MAX_MARGIN}. */
    public static int clampMargin(int margin) {
        return Math.max(MIN_MARGIN, Math.min(MAX_MARGIN, margin));
    }

    /**
     * The platform center in front of the player's feet along a facing, after
     * a quarter-turn rotation.
     *
     * @param facing        the horizontal facing direction index (0-3).
     * @param quarterTurns  the player's accumulated manual rotation.
     * @param margin        the containment margin the player chose, clamped to 1-8.
     */
    public static Target inFront(int playerX, int playerFeetY, int playerZ, int facing, int quarterTurns, int margin) {
        // Floor modulo keeps the direction in 0-3 even for a negative sum.
        int dir = Math.floorMod(facing + quarterTurns, 4);
        int m = clampMargin(margin);
        // Leaves exactly margin blocks between the player and the platform's near edge. With
        // margin 3 the center is 6 away and the platform spans 4 to 8.
        int reach = m + PLATFORM_RADIUS + 1;
        return new Target(
                playerX + STEPS[dir][0] * reach,
                playerFeetY - 1,
                playerZ + STEPS[dir][1] * reach,
                dir);
    }

    /** Where the miner's center block lands, and the direction it was placed in. */
    public record Target(int centerX, int platformY, int centerZ, int direction) {
        /** The placed block's horizontal facing: opposite the placement direction, back toward the player. */
        public int facing() {
            // Direction is 0-3 when built by inFront. For example, placed east (1), the block
            // faces west (3).
            return (direction + 2) % 4;
        }
    }

    /**
     * How much of {@code zone}'s footprint {@code other} covers, as a whole
     * percentage rounded down, so only a fully covered footprint reads 100.
     */
    public static int overlapPercent(MinedZone zone, MinedZone other) {
        if (!zone.intersects(other)) return 0;
        long wide = Math.min(zone.maxX(), other.maxX()) - Math.max(zone.minX(), other.minX()) + 1L;
        long deep = Math.min(zone.maxZ(), other.maxZ()) - Math.max(zone.minZ(), other.minZ()) + 1L;
        long side = 2L * zone.radius() + 1L;
        // The share is of zone's footprint, so swapping the arguments can change the result. A 5x5
        // zone covered 3 wide and 5 deep reads 100 * 15 / 25 = 60.
        return (int) (100L * wide * deep / (side * side));
    }

    /** Whether a block sits inside a zone's footprint AND its vertical column. */
    public static boolean contains(MinedZone zone, int x, int y, int z) {
        return x >= zone.minX() && x <= zone.maxX()
                && z >= zone.minZ() && z <= zone.maxZ()
                && y >= zone.minY() && y <= zone.maxY();
    }

    private ManualPlacement() {}
}
