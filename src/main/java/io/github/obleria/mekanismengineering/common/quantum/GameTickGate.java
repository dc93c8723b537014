package io.github.obleria.mekanismengineering.common.quantum;

/** Fires once per interval; the first call only starts the clock, and a clock that went backwards fires at once. */
public final class GameTickGate {
    private boolean started;
    private long last;

    public boolean due(long gameTick, int interval) {
        if (!started) { started = true; last = gameTick; return false; }
        // An interval of zero or less fires on every call after the first.
        if (gameTick < last || gameTick - last >= interval) { last = gameTick; return true; }
        return false;
    }
}
