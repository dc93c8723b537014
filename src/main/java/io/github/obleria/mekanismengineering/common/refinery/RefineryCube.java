package io.github.obleria.mekanismengineering.common.refinery;

/**
 * The unit cube of one refinery cell, for picking and outlines: each face's outward normal and its
 * four corners in order around the face. Faces run down, up, north, south, west, east.
 */
public final class RefineryCube {

    private static final float[][] NORMALS = {
            {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}
    };

    private static final float[][][] CORNERS = {
            {{0, 0, 0}, {1, 0, 0}, {1, 0, 1}, {0, 0, 1}},
            {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
            {{0, 0, 0}, {0, 1, 0}, {1, 1, 0}, {1, 0, 0}},
            {{0, 0, 1}, {1, 0, 1}, {1, 1, 1}, {0, 1, 1}},
            {{0, 0, 0}, {0, 0, 1}, {0, 1, 1}, {0, 1, 0}},
            {{1, 0, 0}, {1, 1, 0}, {1, 1, 1}, {1, 0, 1}}
    };

    private RefineryCube() {
    }

    /** The outward normal of face {@code face} (0 to 5). */
    public static float[] normal(int face) {
        return NORMALS[face].clone();
    }

    /** Corner {@code i} (0 to 3) of face {@code face}, going round the face. */
    public static float[] corner(int face, int i) {
        return CORNERS[face][i].clone();
    }
}
