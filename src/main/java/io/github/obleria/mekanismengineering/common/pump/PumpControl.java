package io.github.obleria.mekanismengineering.common.pump;

/**
 * Radius normalization and the start/stop/configure rules of a pump.
 */
public final class PumpControl {
    /** Sentinel for "no per-pump radius" — the pump follows the server-wide maximum. */
    public static final int FOLLOW_SERVER = -1;

    /** The largest radius any pump can use. */
    public static final int LARGEST_RADIUS = 128;

    private PumpControl() {}

    /**
     * The radius a pump actually runs at: a negative choice (such as {@link #FOLLOW_SERVER})
     * takes the server maximum, anything else is clamped into {@code [1, serverMax]}. The server
     * maximum itself is bounded to {@code [0, LARGEST_RADIUS]}.
     */
    public static int effectiveRadius(int chosen, int serverMax) {
        // Example: a serverMax of 200 gives 128. A serverMax of -5 gives 0, and every chosen
        // radius then yields 0 too.
        int server = Math.max(0, Math.min(serverMax, LARGEST_RADIUS));
        // A chosen 0 runs at 1, and a chosen 50 under a server limit of 20 runs at 20.
        return chosen < 0 ? server : Math.min(Math.max(1, chosen), server);
    }

    /** Reads a saved radius: negative becomes {@link #FOLLOW_SERVER}, otherwise capped at {@link #LARGEST_RADIUS}. */
    public static int fromSave(int saved) {
        // A saved 0 stays 0 here; only effectiveRadius raises it to 1.
        return saved < 0 ? FOLLOW_SERVER : Math.min(saved, LARGEST_RADIUS);
    }

    /**
     * Normalizes a radius arriving from the network into {@code [1, LARGEST_RADIUS]}, so a
     * malformed or hostile payload cannot carry an oversized radius.
     */
    public static int fromPacket(int asked) {
        // Never yields FOLLOW_SERVER, so a packet cannot switch a pump back to following the
        // server.
        return Math.max(1, Math.min(asked, LARGEST_RADIUS));
    }

    /** The configuration may only change while the pump is not running. */
    public static boolean canConfigure(boolean running) {
        return !running;
    }

    /** A pump can be started only when it is not running. */
    public static boolean canStart(boolean running) {
        return !running;
    }

    /** A pump can be stopped only while it is running. */
    public static boolean canStop(boolean running) {
        return running;
    }
}
