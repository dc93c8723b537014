package io.github.obleria.mekanismengineering.client.gui;

/**
 * How a scene is laid on the screen: where it is centred, with what zoom and from what angle.
 */
record SceneCamera(float x, float y, float scale, float pitch, float yaw) {
    /** Screen depth the scene's centre is drawn at. */
    static final float DEPTH = 100;
    /** Far enough out to clear any grid this machine can be given. */
    private static final double FRONT = 1_000;

    /** Where a point of the grid lands, and how far it goes back. */
    double[] project(SceneGrid box, double px, double py, double pz) {
        // Centred the same way SceneArt.begin centres the grid.
        double[] point = {
            px - box.width() / 2d,
            py - box.height() / 2d,
            pz - box.depth() / 2d
        };
        // Yaw before pitch, matching the pose in SceneArt.begin, which multiplies pitch first and
        // so turns points by yaw first.
        aroundY(point, yaw);
        aroundX(point, pitch);
        // Screen y subtracts, matching the flipped y scale in SceneArt.begin.
        return new double[] {x + point[0] * scale, y - point[1] * scale, DEPTH + point[2] * scale};
    }

    /**
     * The line into the scene under a point of the screen, in the grid's coordinates.
     *
     * <p>Built by running the projection backward.
     */
    double[][] ray(SceneGrid box, double screenX, double screenY) {
        // Starts far toward the viewer at FRONT and points back into the scene, so the line begins
        // outside any grid.
        double[] origin = {(screenX - x) / scale, (y - screenY) / scale, FRONT};
        double[] direction = {0, 0, -1};
        // Undoes project's turns in reverse order, each negated.
        back(origin);
        // The direction is only turned, never shifted, since it is not a point.
        back(direction);
        // What project() subtracts, this adds.
        origin[0] += box.width() / 2d;
        origin[1] += box.height() / 2d;
        origin[2] += box.depth() / 2d;
        return new double[][] {origin, direction};
    }

    private void back(double[] point) {
        aroundX(point, -pitch);
        aroundY(point, -yaw);
    }

    private static void aroundX(double[] point, double degrees) {
        double cos = Math.cos(Math.toRadians(degrees));
        double sin = Math.sin(Math.toRadians(degrees));
        double up = point[1];
        point[1] = cos * up - sin * point[2];
        point[2] = sin * up + cos * point[2];
    }

    private static void aroundY(double[] point, double degrees) {
        double cos = Math.cos(Math.toRadians(degrees));
        double sin = Math.sin(Math.toRadians(degrees));
        double across = point[0];
        point[0] = cos * across + sin * point[2];
        point[2] = cos * point[2] - sin * across;
    }
}
