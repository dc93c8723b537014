package io.github.obleria.mekanismengineering.common.constructor;

/**
 * Where the hologram stands relative to its block.
 */
public final class HologramLens {
    /** Horizontal offset of the origin from the block centre, along the given direction. */
    public static final double BACK = 0.515625D;

    /** Height of the hologram's base above the block's floor. */
    public static final double HEIGHT = 1.375D;

    private HologramLens() {
    }

    /** The {x, y, z} the hologram stands at, shifted by {@link #BACK} along the given direction. */
    public static double[] origin(int facingX, int facingZ) {
        // A facing of (0, 1) gives {0.5, 1.375, 1.015625}. Zero facing leaves the origin at the
        // block centre.
        return new double[] {0.5D + BACK * facingX, HEIGHT,
                             0.5D + BACK * facingZ};
    }
}
