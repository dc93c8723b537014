/*
 * Keeps the manual's orbit camera as yaw, pitch and zoom, which drag, turn and scroll change in
 * place and reset restores.
 */
package io.github.obleria.mekanismengineering.common.refinery;

/** Camera state for the refinery manual, kept outside GL. */
public final class RefineryOrbit {

    public static final double DEFAULT_YAW = 28;
    public static final double DEFAULT_PITCH = 22;
    public static final double DEFAULT_ZOOM = 1;
    public static final double MIN_PITCH = -85;
    public static final double MAX_PITCH = 85;
    public static final double MIN_ZOOM = 0.4;
    public static final double MAX_ZOOM = 3;

    private double yaw = DEFAULT_YAW;
    private double pitch = DEFAULT_PITCH;
    private double zoom = DEFAULT_ZOOM;

    public double yaw() {
        return yaw;
    }

    public double pitch() {
        return pitch;
    }

    public double zoom() {
        return zoom;
    }

    /** Restore the default framing. */
    public void reset() {
        yaw = DEFAULT_YAW;
        pitch = DEFAULT_PITCH;
        zoom = DEFAULT_ZOOM;
    }

    public void drag(double deltaX, double deltaY) {
        // Yaw wraps by Java's remainder, which keeps the sign, so 370 becomes 10 but -10 stays
        // -10; pitch is clamped instead.
        yaw = (yaw + deltaX * 0.8) % 360;
        pitch = Math.max(MIN_PITCH, Math.min(MAX_PITCH, pitch + deltaY * 0.6));
    }

    public void turn(double deltaYaw) {
        yaw = (yaw + deltaYaw) % 360;
    }

    public void scroll(double notches) {
        // Each notch multiplies zoom by 1.1, so two notches from 1 give 1.21, and equal notches
        // back undo it unless a clamp was hit.
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * Math.pow(1.1, notches)));
    }
}
