package io.github.obleria.mekanismengineering.common.teleport;

/**
 * Cost arithmetic for the transit tabs. A jump costs a percentage of the
 * capacity, not an amount depending on distance.
 */
public final class TeleportCosts {
    /**
     * The transit tabs.
     */
    public enum Mode {
        TELEPORTER, COORDINATES, RANDOM
    }

    private TeleportCosts() {
    }

    /** One jump costs {@code percent}% of the capacity, rounded. */
    public static long cost(final long capacity, final double percent) {
        // For example, capacity 1000 at 2.5 % costs 25. Math.round rounds halves up.
        return Math.round((double) capacity * (percent / 100.0));
    }

    /** How many jumps the stored amount pays for; a cost of zero or less reads unlimited. */
    public static long jumpsLeft(final long stored, final long cost) {
        // Integer division rounds down: stored 99 at cost 25 gives 3 jumps.
        return cost <= 0 ? Long.MAX_VALUE : stored / cost;
    }

    /**
     * Why the given tab refuses to be used, as a key, or null when it may be
     * used. Coordinates and Random are refused when switched off or while in a
     * listed dimension; the Teleporter tab is never refused.
     */
    public static String tabRefusal(final Mode mode, final boolean coordinatesOn, final boolean randomOn, final boolean inListedDimension) {
        return switch (mode) {
            case TELEPORTER -> null;
            // The switched-off check comes first, so a switched-off tab reports its own key even
            // in a listed dimension.
            case COORDINATES -> !coordinatesOn ? "coordinates_off" : inListedDimension ? "tabs_blocked_here" : null;
            case RANDOM -> !randomOn ? "random_off" : inListedDimension ? "tabs_blocked_here" : null;
        };
    }
}
