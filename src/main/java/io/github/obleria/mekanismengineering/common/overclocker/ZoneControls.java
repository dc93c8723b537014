package io.github.obleria.mekanismengineering.common.overclocker;

/**
 * The zone's choices: its radius, whitelist mode and whether it runs.
 *
 * <p>Every radius that enters through {@link #clamp} stays within {@code 1..LARGEST_RADIUS}.
 * The {@code choose}, {@code step}, {@code start} and {@code stop} writes answer whether they
 * changed anything.
 */
public final class ZoneControls {

    /** The radius of older saves. */
    public static final int LEGACY_DEFAULT_RADIUS = 4;
    /** The radius a fresh zone starts with. */
    public static final int DEFAULT_RADIUS = 16;
    /** The largest radius allowed at all. */
    public static final int LARGEST_RADIUS = 18;

    /** Replays a saved radius when one was present, clamped; otherwise the given fallback. */
    public static int saved(boolean present, int value, int absent) {
        // Only a present value is clamped; the fallback is returned as given.
        return present ? clamp(value) : absent;
    }

    /** The one mapping from anything numeric to a radius inside {@code 1..LARGEST_RADIUS}. */
    public static int clamp(int radius) {
        return Math.max(1, Math.min(LARGEST_RADIUS, radius));
    }

    private int radius = DEFAULT_RADIUS;
    private boolean whitelist = true;
    private boolean running;

    public int radius() {
        return radius;
    }

    public void setRadius(int newRadius) {
        radius = clamp(newRadius);
    }

    /**
     * Chooses a radius within {@code 1..ceiling}. Refused while running; returns whether the
     * radius changed.
     */
    public boolean chooseRadius(int requested, int ceiling) {
        // The ceiling is applied before the running check. A ceiling below 1 still yields radius
        // 1.
        int next = Math.max(1, Math.min(requested, ceiling));
        if (running || next == radius) {
            return false;
        }
        radius = next;
        return true;
    }

    /** Chooses the whitelist mode. Refused while running; returns whether it changed. */
    public boolean chooseWhitelist(boolean value) {
        if (running || whitelist == value) {
            return false;
        }
        whitelist = value;
        return true;
    }

    /** Steps the radius by {@code delta} within {@code 1..ceiling}; returns whether it changed. */
    public boolean stepRadius(int delta, int ceiling) {
        // Unlike chooseRadius, this is not refused while running. The current radius is first
        // pulled down to the ceiling. So with radius 18, ceiling 10 and delta -1 the result is 9,
        // and delta 0 alone moves it to 10 and reports a change.
        int next = Math.max(1, Math.min(ceiling, Math.min(radius, ceiling) + delta));
        if (next == radius) {
            return false;
        }
        radius = next;
        return true;
    }

    public boolean whitelist() {
        return whitelist;
    }

    public void setWhitelist(boolean value) {
        whitelist = value;
    }

    public void toggleWhitelist() {
        whitelist = !whitelist;
    }

    public boolean running() {
        return running;
    }

    public void setRunning(boolean value) {
        running = value;
    }

    /** Start a run. Answers whether it was not already running. */
    public boolean start() {
        // Calling this while already running leaves it running and answers false.
        boolean changed = !running;
        running = true;
        return changed;
    }

    /** Stop a run. Answers whether it was running. */
    public boolean stop() {
        boolean changed = running;
        running = false;
        return changed;
    }
}
